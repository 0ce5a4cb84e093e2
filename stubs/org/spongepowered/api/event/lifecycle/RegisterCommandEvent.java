// Stands in for SpongeAPI's RegisterCommandEvent.
package org.spongepowered.api.event.lifecycle;

import java.util.Map;

import org.spongepowered.plugin.PluginContainer;

public record RegisterCommandEvent<C>(Map<String, C> commands) {
    /**
     * The plug-in is ignored, so no namespaced alias is added.
     */
    public void register(PluginContainer plugin, C command, String alias, String... aliases) {
        commands.put(alias, command);
        for (String other : aliases) commands.put(other, command);
    }
}
