// Stands in for SpongeAPI's ServerPlayer.
package org.spongepowered.api.entity.living.player.server;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import org.spongepowered.api.data.type.HandTypes;
import org.spongepowered.api.item.inventory.ItemStack;
import org.spongepowered.api.item.inventory.Slot;

// The main hand is the first slot.
public record ServerPlayer(UUID uniqueId, Inventory inventory, Consumer<Component> chat) {
    public record Inventory(List<Slot> slots) {}

    /**
     * The hand argument is ignored, unlike SpongeAPI, which reads the off hand for the off hand.
     */
    public ItemStack itemInHand(HandTypes hand) { return inventory.slots().get(0).peek(); }

    public void setItemInHand(HandTypes hand, ItemStack stack) { inventory.slots().get(0).set(stack); }

    public void sendMessage(Component message) { chat.accept(message); }
}
