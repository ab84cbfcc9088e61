// Stand-in for Brigadier's ParseResults: how far a command text was parsed, and the error if one stopped it.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ParseResults<S> {
    final CommandContext<S> context;
    final StringReader reader;
    /**
     * One error at most, unlike Brigadier's map of errors by node.
     */
    final CommandSyntaxException exception;

    ParseResults(CommandContext<S> context, StringReader reader, CommandSyntaxException exception) {
        this.context = context;
        this.reader = reader;
        this.exception = exception;
    }
}
