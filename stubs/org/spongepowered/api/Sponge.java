// Stands in for SpongeAPI's Sponge.
package org.spongepowered.api;

import java.util.Optional;

import org.spongepowered.api.service.economy.EconomyService;

public final class Sponge {
    public record Server(ServiceProvider serviceProvider) {}

    public record ServiceProvider(Optional<EconomyService> economyService) {}

    private static Server server;

    /**
     * Gives null before start(), where SpongeAPI throws when no server is available.
     */
    public static Server server() { return server; }

    public static void start(EconomyService economy) {
        server = new Server(new ServiceProvider(Optional.ofNullable(economy)));
    }
}
