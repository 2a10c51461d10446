/*
 * On player join, waits one tick and then walks the player's inventory and ender chest, including
 * shulker boxes nested up to four levels deep. It rewrites each pocket item it reaches to the
 * current appearance and tags, and to a slot count taken from config and the player's stored
 * upgrade count. normalizeContents handles one array and recurses through
 * normalizeShulkerIfPresent; normalize fixes one item in place. Contents are written back only
 * when something changed. The stored slot count and the has-pocket flag travel as one-element
 * arrays, so every level of recursion shares the same values.
 */
package com.example.pocketdimension;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class PocketItemNormalizeListener implements Listener {

    private final PocketPlugin plugin;

    /**
     * The top-level inventories are depth 0, so containers at depths 0 to 4 are processed and
     * anything deeper is left untouched.
     */
    private static final int MAX_CONTAINER_DEPTH = 4;

    public PocketItemNormalizeListener(PocketPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {

        // The body runs one tick (1L) after the join event, not inside the handler.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            UUID playerId = null;
            try {
                playerId = event.getPlayer().getUniqueId();
            } catch (Throwable ignored) {
            }
            // Held in a one-element array so the lambda and the nested normalise calls can set it.
            boolean[] hasPocketRef = new boolean[] { false };
            try {
                ItemStack[] preInv = event.getPlayer().getInventory().getContents();
                hasPocketRef[0] = containsAnyPocket(preInv);
            } catch (Throwable ignored) {
            }
            if (!hasPocketRef[0]) {
                try {
                    Inventory ender = event.getPlayer().getEnderChest();
                    hasPocketRef[0] = containsAnyPocket(ender == null ? null : ender.getContents());
                } catch (Throwable ignored) {
                }
            }

            // These defaults of 1 and 9 apply when the config read fails, and both values are
            // floored at 1.
            int baseSlots = 1;
            int maxSlots = 9;
            try {
                baseSlots = Math.max(1, plugin.getConfig().getInt("pocket.slots.base", 1));
                maxSlots = Math.max(1, plugin.getConfig().getInt("pocket.slots.max", 9));
            } catch (Throwable ignored) {
            }

            int storedSlots = 0;
            try {
                if (playerId != null) {
                    // A negative stored upgrade count is treated as 0, and a missing player id or
                    // a failed lookup leaves 0.
                    storedSlots = Math.max(0, plugin.getStorageManager().getUpgradedSlots(playerId));
                }
            } catch (Throwable ignored) {
            }

            int[] storedRef = new int[] { storedSlots };

            boolean changedAny = false;
            // Replacement items are stored into this array, so the array is written back to the
            // inventory when anything changed.
            ItemStack[] invContents = event.getPlayer().getInventory().getContents();
            changedAny |= normalizeContents(invContents, 0, playerId, baseSlots, maxSlots, storedRef, hasPocketRef);
            if (changedAny) {
                event.getPlayer().getInventory().setContents(invContents);
            }

            try {
                Inventory ender = event.getPlayer().getEnderChest();
                ItemStack[] enderContents = ender.getContents();
                boolean changedEnder = normalizeContents(enderContents, 0, playerId, baseSlots, maxSlots, storedRef,
                        hasPocketRef);
                if (changedEnder) {
                    ender.setContents(enderContents);
                }
            } catch (Throwable ignored) {
            }

        }, 1L);
    }

    /**
     * Returns true when any entry, or any shulker box nested in it, changed. Null contents or a
     * depth beyond MAX_CONTAINER_DEPTH give false.
     */
    private boolean normalizeContents(ItemStack[] contents, int depth, UUID playerId, int baseSlots, int maxSlots,
            int[] storedSlotsRef, boolean[] hasPocketRef) {

        if (contents == null) {
            return false;
        }
        if (depth > MAX_CONTAINER_DEPTH) {
            return false;
        }

        boolean changedAny = false;
        for (int i = 0; i < contents.length; i++) {
            ItemStack item = contents[i];
            if (item == null || item.getType() == Material.AIR) {
                continue;
            }

            // Non-pocket items are only checked as possible shulker boxes to recurse into.
            if (!PocketItem.isPocketItem(item)) {
                changedAny |= normalizeShulkerIfPresent(item, depth, playerId, baseSlots, maxSlots, storedSlotsRef,
                        hasPocketRef);
                continue;
            }

            if (PocketItem.isPocketItem(item)) {
                if (hasPocketRef != null && hasPocketRef.length > 0) {
                    hasPocketRef[0] = true;
                }
                int itemSlots = PocketItem.getSlots(item);
                if (itemSlots <= 0) {

                    itemSlots = baseSlots;
                }

                // The target count is the larger of base and stored, capped at maxSlots. Example:
                // base 1, stored 12, max 9 gives 9; stored 0 gives 1.
                int desired = clampSlots(Math.max(baseSlots, (storedSlotsRef == null ? 0 : storedSlotsRef[0])),
                        maxSlots);

                // An item that carries the pocket tag but is not the expected material is swapped
                // for a freshly created pocket with the target slot count.
                if (item.getType() != PocketItem.MATERIAL) {
                    ItemStack created = PocketItem.create();

                    if (desired > 0) {
                        PocketItem.setSlots(created, desired);
                    }
                    contents[i] = created;
                    changedAny = true;
                } else {
                    changedAny |= normalize(item, desired);
                }

                try {
                    if (PocketItem.setGlint(item, false)) {
                        changedAny = true;
                    }
                } catch (Throwable ignored) {

                }
            }

            changedAny |= normalizeShulkerIfPresent(item, depth, playerId, baseSlots, maxSlots, storedSlotsRef,
                    hasPocketRef);
        }
        return changedAny;
    }

    /**
     * Recurses only into items that are shulker boxes and whose meta is a BlockStateMeta holding a
     * ShulkerBox. The nested contents are normalised at depth + 1 and written back only when
     * something inside changed.
     */
    private boolean normalizeShulkerIfPresent(ItemStack item, int depth, UUID playerId, int baseSlots, int maxSlots,
            int[] storedSlotsRef, boolean[] hasPocketRef) {

        if (item == null) {
            return false;
        }

        boolean isShulker = false;
        try {
            // The material tag is checked first; if that throws, a material name ending in
            // SHULKER_BOX is accepted instead.
            isShulker = Tag.SHULKER_BOXES.isTagged(item.getType());
        } catch (Throwable ignored) {

            String name = item.getType().name();
            isShulker = name.endsWith("SHULKER_BOX");
        }
        if (!isShulker) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        if (!(meta instanceof BlockStateMeta blockMeta)) {
            return false;
        }

        BlockState state;
        try {
            state = blockMeta.getBlockState();
        } catch (Throwable ignored) {
            return false;
        }
        if (!(state instanceof ShulkerBox box)) {
            return false;
        }

        ItemStack[] inner = box.getInventory().getContents();
        boolean changedInner = normalizeContents(inner, depth + 1, playerId, baseSlots, maxSlots, storedSlotsRef,
                hasPocketRef);
        if (!changedInner) {
            return false;
        }

        // Changes reach the item only through this chain: contents into the box, the box into the
        // meta, then the meta into the item.
        box.getInventory().setContents(inner);
        blockMeta.setBlockState(box);
        item.setItemMeta(blockMeta);
        return true;
    }

    private static boolean containsAnyPocket(ItemStack[] contents) {
        if (contents == null) {
            return false;
        }
        for (ItemStack stack : contents) {
            if (PocketItem.isPocketItem(stack)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the marker, generation, initial slot tag, appearance and tooltip flag to one meta,
     * and writes it back if any of them changed. It then enforces the exact slot count through
     * setSlots, because tryTagSlots never overwrites. Example: an item tagged 3 with a target of 5
     * gets false from tryTagSlots, then getSlots returns 3, which differs from 5, so setSlots(5)
     * runs.
     */
    private boolean normalize(ItemStack item, int desiredSlots) {
        boolean changed = false;

        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return false;
        }

        if (PocketItem.tryTagPocket(meta)) {
            changed = true;
        }
        if (PocketItem.tryTagGeneration(meta, PocketItem.GEN_NORMAL)) {
            changed = true;
        }

        int desired = Math.max(1, desiredSlots);
        if (PocketItem.tryTagSlots(meta, desired)) {
            changed = true;
        }

        if (PocketItem.applyCurrentAppearance(meta)) {
            changed = true;
        }

        try {
            ItemFlag flag = ItemFlag.valueOf("HIDE_ADDITIONAL_TOOLTIP");
            if (!meta.getItemFlags().contains(flag)) {
                meta.addItemFlags(flag);
                changed = true;
            }
        } catch (IllegalArgumentException ignored) {

        }

        if (changed) {
            item.setItemMeta(meta);
        }

        // A target of 0 or less leaves whatever slot count is stored.
        if (desiredSlots > 0) {

            int currentSlots = PocketItem.getSlots(item);
            if (currentSlots != desiredSlots) {
                PocketItem.setSlots(item, desiredSlots);
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Negative input becomes 0, and a maxSlots of 0 or less means no cap. Example: (12, 9) gives
     * 9.
     */
    private static int clampSlots(int slots, int maxSlots) {
        int clamped = Math.max(0, slots);
        if (maxSlots > 0) {
            clamped = Math.min(maxSlots, clamped);
        }
        return clamped;
    }
}
