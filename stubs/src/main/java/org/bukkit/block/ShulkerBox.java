// Stand-in for the Bukkit/Paper server API, written from this plug-in's calls only: not the real server.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** 27 slots; copy clones every stack, so boxes nested in boxes are copied whole. */
public class ShulkerBox implements BlockState {

    private final Inventory inventory = new Inventory(27);

    public Inventory getInventory() {
        return inventory;
    }

    public ShulkerBox copy() {
        ShulkerBox copy = new ShulkerBox();
        ItemStack[] items = inventory.getContents();
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i] == null ? null : items[i].clone();
        }
        copy.inventory.setContents(items);
        return copy;
    }
}
