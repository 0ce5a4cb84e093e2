// Stands in for SpongeAPI's Command.
package org.spongepowered.api.command;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import org.spongepowered.api.command.exception.CommandException;
import org.spongepowered.api.command.parameter.CommandContext;

public interface Command {
    /**
     * Unlike SpongeAPI, where builder() gives a separate Command.Parameterized.Builder, here the
     * command record is its own builder, and every copy made from it shares one children map.
     */
    static Parameterized builder() { return new Parameterized(null, null, new HashMap<>()); }

    interface Executor {
        CommandResult execute(CommandContext ctx) throws CommandException;
    }

    // Its own builder: each call gives the command with one part more.
    record Parameterized(String permission, Executor executor, Map<String, Parameterized> children) implements Command {
        public Parameterized permission(String permission) { return new Parameterized(permission, executor, children); }

        public Parameterized executor(Executor executor) { return new Parameterized(permission, executor, children); }

        public Parameterized addChild(Parameterized child, String... aliases) {
            for (String alias : aliases) children.put(alias, child);
            return this;
        }

        public Parameterized build() { return this; }

        // A child is reached through its parent, so both permissions are checked.
        public void process(CommandContext ctx, List<String> words) {
            if (!ctx.permitted().test(permission)) {
                ctx.sendMessage(Component.text("You do not have permission to use this command."));
            } else if (!words.isEmpty() && children.containsKey(words.get(0))) {
                children.get(words.get(0)).process(ctx, words.subList(1, words.size()));
            } else {
                try {
                    executor.execute(ctx);
                } catch (CommandException e) {
                    ctx.sendMessage(e.text());
                }
            }
        }
    }
}
