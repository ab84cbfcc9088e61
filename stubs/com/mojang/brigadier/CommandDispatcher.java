// Stand-in for Brigadier's CommandDispatcher: the command tree, parsing, execution and completion.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.reader;
        if (reader.canRead()) {
            if (parse.exception != null) throw parse.exception;
            throw reader.error(parse.context.getNodes().isEmpty() ? UNKNOWN_COMMAND : "Incorrect argument for command");
        }
        Command<S> command = parse.context.getCommand();
        if (command == null) throw reader.error(UNKNOWN_COMMAND);
        // Brigadier also follows redirects and forks, reports results to its result consumer, and
        // returns the count of successful forks when forking. Here the one command just runs.
        return command.run(parse.context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContext<>(source, command));
    }

    // Tries each usable child at the cursor; a full parse wins, else the one that got furthest.
    // A mismatched literal is no error of its own (as in Brigadier, only arguments report why they failed).
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader reader, CommandContext<S> context) {
        List<CommandSyntaxException> errors = new ArrayList<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(context.getSource())) continue;
            StringReader childReader = new StringReader(reader);
            CommandContext<S> childContext = context.copy();
            try {
                child.parse(childReader, childContext);
                if (childReader.canRead() && childReader.peek() != ' ')
                    throw childReader.error("Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException e) {
                if (!(child instanceof LiteralCommandNode)) errors.add(e);
                continue;
            }
            childContext.withNode(child, reader.getCursor(), childReader.getCursor());
            ParseResults<S> result = new ParseResults<>(childContext, childReader, null);
            if (childReader.canRead(2)) {
                childReader.skip();
                result = parseNodes(child, childReader, childContext);
            }
            if (!result.reader.canRead()) return result;
            // Brigadier instead sorts the candidates, putting those that read everything first and
            // then those without errors, and takes the first. Choosing by the furthest cursor is
            // this stub's own rule.
            if (best == null || result.reader.getCursor() > best.reader.getCursor()) best = result;
        }
        return best != null ? best : new ParseResults<>(context, reader, errors.size() == 1 ? errors.get(0) : null);
    }

    // Completes the word at the end of the input from the children of the last node parsed before it.
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContext<S> context = parse.context;
        String input = context.getInput();
        CommandNode<S> parent = root;
        int start = 0;
        for (CommandContext.ParsedNode<S> parsed : context.getNodes()) {
            if (parsed.end() >= input.length()) break;
            parent = parsed.node();
            start = parsed.end() + 1;
        }
        List<Suggestion> list = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(context.getSource())) continue;
            try {
                // Each child's future is joined in turn. Brigadier gathers all the futures and
                // merges them once every one completes.
                for (Suggestion s : child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList())
                    if (list.stream().noneMatch(other -> other.getText().equals(s.getText()))) list.add(s);
            } catch (CommandSyntaxException ignored) {
            }
        }
        list.sort(Comparator.comparing(Suggestion::getText));
        return CompletableFuture.completedFuture(new Suggestions(list));
    }
}
