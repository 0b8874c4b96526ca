package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.function.Predicate;

/** Stand-in for Brigadier's LiteralCommandNode. */
public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        super(command, requirement, redirect);
        this.literal = literal;
    }

    @Override
    public String getName() { return literal; }

    /**
     * Returns false on a mismatch with the cursor left past the word, while Brigadier's literal
     * parse throws on a mismatch and puts the cursor back at the start.
     */
    @Override
    public boolean parse(StringReader reader, CommandContext<S> context) {
        return readWord(reader).equals(literal);
    }

    private static String readWord(StringReader reader) {
        StringBuilder word = new StringBuilder();
        while (reader.canRead() && reader.peek() != ' ') {
            word.append(reader.peek());
            reader.skip();
        }
        return word.toString();
    }

    @Override
    public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (literal.toLowerCase(Locale.ROOT).startsWith(builder.getRemaining().toLowerCase(Locale.ROOT))) builder.suggest(literal);
    }
}
