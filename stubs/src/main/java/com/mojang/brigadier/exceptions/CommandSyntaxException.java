// Stand-in for Mojang brigadier's CommandSyntaxException: only the members the mod and the stand-in host call.
package com.mojang.brigadier.exceptions;

import javax.annotation.Nullable;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;
    private final String rawMessage;
    @Nullable private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) { this(message, null, -1); }

    public CommandSyntaxException(String message, @Nullable String input, int cursor) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    public int getCursor() { return cursor; }

    // The message, and where in the input it went wrong: "... at position 7: prison foo<--[HERE]".
    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return rawMessage;
        int at = Math.min(input.length(), cursor);
        String before = input.substring(Math.max(0, at - CONTEXT_AMOUNT), at);
        return rawMessage + " at position " + cursor + ": " + (at > CONTEXT_AMOUNT ? "..." : "") + before + "<--[HERE]";
    }
}
