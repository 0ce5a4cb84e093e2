// Stands in for SpongeAPI's CommandResult.
package org.spongepowered.api.command;

public record CommandResult() {
    public static CommandResult success() { return new CommandResult(); }
}
