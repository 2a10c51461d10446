// Stand-in for the Bukkit/Paper server API, written from this plug-in's calls only: not the real server.
package org.bukkit.inventory;

/** 41 slots: the main hand holds slot 0 and the off hand is slot 40. The stacks returned are the slots' own. */
public class PlayerInventory extends Inventory {

    public static final int MAIN_HAND_SLOT = 0;
    public static final int OFF_HAND_SLOT = 40;

    public PlayerInventory() {
        super(41);
    }

    public ItemStack getItemInMainHand() {
        return getItem(MAIN_HAND_SLOT);
    }

    public ItemStack getItemInOffHand() {
        return getItem(OFF_HAND_SLOT);
    }
}
