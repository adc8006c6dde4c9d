// Stand-in for Mojang's Brigadier: holds the command tree, runs and completes command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Walk w = new Walk(input, source, null);
        ArgumentBuilder<S, ?> hit = w.walk(root, 0, Map.of());
        if (hit == null) throw new CommandSyntaxException(w.error);
        return hit.getCommand().run(new CommandContext<>(source, w.found));
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        Walk w = new Walk(input, source, new SuggestionsBuilder(input, 0));
        w.walk(root, 0, Map.of());
        return w.out.buildFuture();
    }

    private final class Walk {
        final String input;
        final String[] tokens;
        final S source;
        final SuggestionsBuilder out;
        Map<String, Object> found;
        int errAt = -1;
        String error = UNKNOWN;

        Walk(String input, S source, SuggestionsBuilder out) {
            this.input = input;
            this.source = source;
            this.out = out;
            // Each argument here is one space-separated word. Brigadier reads the whole line with
            // one StringReader, so a quoted or greedy argument can contain spaces.
            tokens = input.split(" ", -1);
        }

        ArgumentBuilder<S, ?> walk(ArgumentBuilder<S, ?> node, int i, Map<String, Object> args) {
            if (i == tokens.length && node.getCommand() != null) {
                found = args;
                return node;
            }
            List<ArgumentBuilder<S, ?>> kids = new ArrayList<>(i < tokens.length ? node.getArguments() : List.of());
            kids.removeIf(c -> !c.getRequirement().test(source));
            // Literals sort first, but arguments are still tried after a matching literal fails.
            // Brigadier tries only the literal named by the next word when one exists.
            kids.sort(Comparator.comparing(c -> !(c instanceof LiteralArgumentBuilder)));
            String msg = null;
            int n = 0;
            for (ArgumentBuilder<S, ?> c : kids) {
                String tok = tokens[i];
                Map<String, Object> next = new HashMap<>(args);
                if (out != null && i == tokens.length - 1) {
                    suggest(c, tok, next);
                    continue;
                }
                if (c instanceof RequiredArgumentBuilder<?, ?> r) {
                    n++;
                    StringReader reader = new StringReader(tok);
                    try {
                        next.put(c.getName(), r.getType().parse(reader));
                    } catch (CommandSyntaxException e) {
                        msg = e.getMessage();
                        continue;
                    }
                    if (tok.isEmpty() || reader.canRead()) continue;
                } else if (!c.getName().equals(tok)) {
                    continue;
                }
                ArgumentBuilder<S, ?> hit = walk(c, i + 1, next);
                if (hit != null) return hit;
            }
            msg = n == 1 ? msg : null;
            if (i > errAt || i == errAt && msg != null && error.equals(UNKNOWN)) {
                errAt = i;
                error = msg == null ? UNKNOWN : msg;
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        void suggest(ArgumentBuilder<S, ?> c, String tok, Map<String, Object> args) {
            if (c instanceof RequiredArgumentBuilder<?, ?> r && r.getSuggestionsProvider() != null) {
                try {
                    SuggestionProvider<S> p = (SuggestionProvider<S>) r.getSuggestionsProvider();
                    p.getSuggestions(new CommandContext<>(source, args), new SuggestionsBuilder(input, input.length()
                            - tok.length())).join().getList().forEach(out::suggest);
                } catch (CommandSyntaxException ignored) {
                }
            } else if (c instanceof LiteralArgumentBuilder
                    && c.getName().toLowerCase(Locale.ROOT).startsWith(tok.toLowerCase(Locale.ROOT))) {
                out.suggest(c.getName());
            }
        }
    }
}
