// Stands in for SpongeAPI's EventContext.
package org.spongepowered.api.event;

public record EventContext() {
    public static EventContext empty() { return new EventContext(); }
}
