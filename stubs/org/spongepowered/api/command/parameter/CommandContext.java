// Stands in for SpongeAPI's CommandContext; it also tells what its source may run.
package org.spongepowered.api.command.parameter;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.kyori.adventure.text.Component;
import org.spongepowered.api.event.Cause;

public record CommandContext(Cause cause, Predicate<String> permitted, Consumer<Component> chat) {
    public void sendMessage(Component message) { chat.accept(message); }
}
