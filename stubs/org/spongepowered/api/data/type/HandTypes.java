// Stands in for SpongeAPI's HandTypes.
package org.spongepowered.api.data.type;

public enum HandTypes { MAIN_HAND }
