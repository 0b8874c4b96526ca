/*
 * Parses by trying each usable child in registration order and taking the first that reads a whole
 * space-ended token, while Brigadier tries only a literal matching the next word when one exists,
 * otherwise every argument, and keeps the best parse.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.concurrent.CompletableFuture;

/** Stand-in for Brigadier's CommandDispatcher: a command tree, its parser, execution and tab completion. */
public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, source -> true, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = parse(new StringReader(input), context);
        if (node.getCommand() == null) throw new CommandSyntaxException(UNKNOWN);
        return node.getCommand().run(context);
    }

    private CommandNode<S> parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                reader.skip();
            }
            node = parseChild(node.getRedirect() != null ? node.getRedirect() : node, reader, context);
        }
        return node;
    }

    private CommandNode<S> parseChild(CommandNode<S> parent, StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException argumentError = null;
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(context.getSource())) continue;
            try {
                if (child.parse(reader, context) && (!reader.canRead() || reader.peek() == ' ')) return child;
            } catch (CommandSyntaxException e) {
                argumentError = e;
            }
            reader.setCursor(start);
        }
        if (argumentError != null) throw argumentError;
        throw new CommandSyntaxException(parent == root ? UNKNOWN : "Incorrect argument for command");
    }

    /**
     * Takes the raw input and source, whereas Brigadier's method takes the ParseResults of a
     * parse, and it suggests only for the text after the last space.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        CommandContext<S> context = new CommandContext<>(source);
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        try {
            CommandNode<S> node = start == 0 ? root : parse(new StringReader(input.substring(0, start - 1)), context);
            for (CommandNode<S> child : (node.getRedirect() != null ? node.getRedirect() : node).getChildren()) {
                if (child.canUse(source)) child.listSuggestions(context, builder);
            }
        } catch (CommandSyntaxException ignored) {
            // nothing to suggest after input that does not parse
        }
        return builder.buildFuture();
    }
}
