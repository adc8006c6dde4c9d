// Stand-in for Mojang's Brigadier: base of the command tree builders (the builders are the tree).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

@SuppressWarnings("unchecked")
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final String name;
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Predicate<S> requirement = s -> true;
    private Command<S> command;

    ArgumentBuilder(String name) {
        this.name = name;
    }

    public T then(ArgumentBuilder<S, ?> child) {
        for (ArgumentBuilder<S, ?> old : arguments) {
            // Brigadier merges children by name alone; this stub also requires the same builder
            // class, so a literal and an argument with one name stay apart.
            if (old.getClass() == child.getClass() && old.name.equals(child.name)) {
                if (child.command != null) old.command = child.command;
                if (old != child) child.arguments.forEach(old::then);
                return (T) this;
            }
        }
        arguments.add(child);
        return (T) this;
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return (T) this;
    }

    public T executes(Command<S> command) {
        this.command = command;
        return (T) this;
    }

    public String getName() {
        return name;
    }

    public List<ArgumentBuilder<S, ?>> getArguments() {
        return arguments;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    public Command<S> getCommand() {
        return command;
    }
}
