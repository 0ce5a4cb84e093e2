// Stands in for SpongeAPI's Slot.
package org.spongepowered.api.item.inventory;

public final class Slot {
    private ItemStack stack = ItemStack.empty();

    public ItemStack peek() { return stack; }

    /**
     * Unlike SpongeAPI, where Slot.set returns an InventoryTransactionResult, this set returns
     * nothing and cannot fail.
     */
    public void set(ItemStack stack) { this.stack = stack; }

    public void clear() { stack = ItemStack.empty(); }
}
