// Stand-in for Mojang brigadier's BoolArgumentType: only the members the mod and the stand-in host call.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {}

    public static BoolArgumentType bool() { return new BoolArgumentType(); }

    public static boolean getBool(CommandContext<?> context, String name) { return context.getArgument(name, Boolean.class); }

    @Override
    public Boolean parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Reads only an unquoted word, so a quoted "true" fails here, though brigadier's
        // readBoolean also accepts quoted strings.
        String word = reader.readUnquotedString();
        if (word.isEmpty()) throw reader.error("Expected bool", start);
        if (word.equals("true")) return true;
        if (word.equals("false")) return false;
        throw reader.error("Invalid bool, expected true or false but found '" + word + "'", start);
    }
}
