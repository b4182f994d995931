// Stand-in for Mojang brigadier's ParseResults: only the members the mod and the stand-in host call.
package com.mojang.brigadier;

import javax.annotation.Nullable;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

// A parsed command line: how far the tree matched it, and the error if it did not match to the end.
public class ParseResults<S> {
    private final CommandContextBuilder<S> context;
    private final String input;
    @Nullable private final CommandSyntaxException error;

    public ParseResults(CommandContextBuilder<S> context, String input, @Nullable CommandSyntaxException error) {
        this.context = context;
        this.input = input;
        this.error = error;
    }

    public CommandContextBuilder<S> getContext() { return context; }

    public String getInput() { return input; }

    @Nullable
    public CommandSyntaxException getError() { return error; }
}
