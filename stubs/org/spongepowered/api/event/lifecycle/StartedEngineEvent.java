// Stands in for SpongeAPI's StartedEngineEvent.
package org.spongepowered.api.event.lifecycle;

public record StartedEngineEvent<E>() {}
