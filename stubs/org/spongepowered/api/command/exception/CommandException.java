// Stands in for SpongeAPI's CommandException.
package org.spongepowered.api.command.exception;

import net.kyori.adventure.text.Component;

public class CommandException extends Exception {
    private final Component text;

    public CommandException(Component text) { this.text = text; }

    public Component text() { return text; }
}
