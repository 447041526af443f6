// Stand-in for Brigadier's CommandSyntaxException, which TagParser throws on bad SNBT.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
