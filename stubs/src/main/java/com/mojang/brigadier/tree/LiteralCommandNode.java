// Stand-in for Mojang brigadier's LiteralCommandNode: only the members the mod and the stand-in host call.
package com.mojang.brigadier.tree;

import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() { return literal; }

    // True when the input at the cursor is exactly this literal, followed by a space or the end.
    public boolean matches(String input, int cursor) {
        int end = cursor + literal.length();
        return input.startsWith(literal, cursor) && (end == input.length() || input.charAt(end) == ' ');
    }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (!matches(reader.getString(), start)) throw reader.error("Expected literal " + literal, start);
        for (int i = 0; i < literal.length(); i++) reader.skip();
    }
}
