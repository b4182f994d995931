// Stand-in for Mojang brigadier's CommandDispatcher: only the members the mod and the stand-in host call.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

// Commands are tokens separated by single spaces, matched against the registered tree from the root.
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    @SuppressWarnings("unchecked")
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the node now in the tree, which for a repeated name is the earlier node with
        // this one merged in; brigadier returns the freshly built node instead.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getError() != null) throw parse.getError();
        Command<S> command = parse.getContext().getCommand();
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command", parse.getInput(), parse.getInput().length());
        return command.run(parse.getContext().build());
    }

    public ParseResults<S> parse(String input, S source) {
        Attempt<S> a = parseChildren(root, input, 0, new CommandContextBuilder<>(source));
        return new ParseResults<>(a.context, input, a.error);
    }

    private record Attempt<S>(CommandContextBuilder<S> context, CommandSyntaxException error, int cursor) {}

    // Tries each usable child on the token at start, going deeper on a match; the first full match wins,
    // otherwise the attempt that got furthest reports its error.
    private Attempt<S> parseChildren(CommandNode<S> node, String input, int start, CommandContextBuilder<S> context) {
        Attempt<S> best = null;
        for (CommandNode<S> child : relevantChildren(node, input, start)) {
            if (!child.canUse(context.getSource())) continue;
            CommandContextBuilder<S> attempt = context.copy();
            StringReader reader = new StringReader(input, start);
            Attempt<S> result;
            try {
                child.parse(reader, attempt);
                if (reader.canRead() && reader.peek() != ' ')
                    throw reader.error("Expected whitespace to end one argument, but found trailing data", reader.getCursor());
                attempt.withNode(child);
                if (!reader.canRead()) return new Attempt<>(attempt, null, reader.getCursor());
                reader.skip();
                result = parseChildren(child, input, reader.getCursor(), attempt);
                if (result.error == null) return result;
            } catch (CommandSyntaxException e) {
                result = new Attempt<>(attempt, e, e.getCursor());
            }
            if (best == null || result.cursor > best.cursor) best = result;
        }
        if (best != null) return best;
        String message = node == root ? "Unknown or incomplete command" : "Incorrect argument for command";
        return new Attempt<>(context, new CommandSyntaxException(message, input, start), start);
    }

    // A literal that matches the token is the only candidate; otherwise every argument child is.
    private List<CommandNode<S>> relevantChildren(CommandNode<S> node, String input, int start) {
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.matches(input, start)) return List.of(child);
            } else {
                arguments.add(child);
            }
        }
        return arguments;
    }
}
