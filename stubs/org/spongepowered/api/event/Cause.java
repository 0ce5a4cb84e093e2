// Stands in for SpongeAPI's Cause.
package org.spongepowered.api.event;

import java.util.Optional;

public record Cause(Object root) {
    public static Cause of(EventContext context, Object root) { return new Cause(root); }

    /**
     * Checks only the root, the single cause kept.
     */
    public <T> Optional<T> first(Class<T> type) { return Optional.of(root).filter(type::isInstance).map(type::cast); }
}
