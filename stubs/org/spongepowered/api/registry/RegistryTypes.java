// Stands in for SpongeAPI's RegistryTypes.
package org.spongepowered.api.registry;

public enum RegistryTypes { ITEM_TYPE }
