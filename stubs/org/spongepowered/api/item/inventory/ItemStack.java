// Stands in for SpongeAPI's ItemStack; unchangeable, so peek() can share it.
package org.spongepowered.api.item.inventory;

import net.kyori.adventure.key.Key;
import org.spongepowered.api.registry.RegistryTypes;

public record ItemStack(ItemType type, int quantity) {
    public record ItemType(Key key) {
        public Key key(RegistryTypes registry) { return key; }
    }

    public static ItemStack empty() { return new ItemStack(null, 0); }

    public boolean isEmpty() { return quantity <= 0; }
}
