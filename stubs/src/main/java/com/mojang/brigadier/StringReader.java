// Stand-in for Mojang's Brigadier: a cursor over an input string for argument parsing.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public String readUnquotedString() {
        int s = cursor;
        for (char c; canRead() && (c = string.charAt(cursor)) < 128
                && (Character.isLetterOrDigit(c) || "_-.+".indexOf(c) >= 0); cursor++) {
        }
        return string.substring(s, cursor);
    }

    public double readDouble() throws CommandSyntaxException {
        String n = readUnquotedString();
        // Brigadier reads only digits, '.' and '-' here, so "5x" gives 5 there; here the whole
        // word must match.
        if (!n.matches("-?(\\d+\\.?\\d*|\\.\\d+)")) throw new CommandSyntaxException("Expected double");
        return Double.parseDouble(n);
    }
}
