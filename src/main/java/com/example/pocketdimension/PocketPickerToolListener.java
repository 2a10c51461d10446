/*
 * Lets a player holding the pocket item in either hand use pick-block to switch the item's
 * placement material. The constructor looks up a Paper pick event class by name and registers a
 * handler reflectively. handlePickEvent reads the player and target block through reflective
 * getters, checks the stored amount for that block in the storage manager, cancels the event and
 * asks the plugin to enable placement mode for the block. If none of the candidate classes loads,
 * nothing is registered and the listener has no effect.
 */
package com.example.pocketdimension;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class PocketPickerToolListener implements Listener {

    private final PocketPlugin plugin;

    public PocketPickerToolListener(PocketPlugin plugin) {
        this.plugin = plugin;
        registerPaperPickEventIfPresent();
    }

    @SuppressWarnings("unchecked")
    private void registerPaperPickEventIfPresent() {

        // The pick event only exists on Paper, so it is looked up and registered reflectively.
        final String[] candidateEventClassNames = new String[] {
                "com.destroystokyo.paper.event.player.PlayerPickBlockEvent",
                "com.destroystokyo.paper.event.player.PlayerPickItemEvent",
                "io.papermc.paper.event.player.PlayerPickBlockEvent",
                "io.papermc.paper.event.player.PlayerPickItemEvent"
        };

        Class<? extends Event> eventClass = null;
        // The first class in this order that loads and extends Event is used, and the rest are not
        // tried.
        for (String className : candidateEventClassNames) {
            try {
                Class<?> raw = Class.forName(className);
                if (Event.class.isAssignableFrom(raw)) {
                    eventClass = (Class<? extends Event>) raw;
                    break;
                }
            } catch (Throwable ignored) {

            }
        }

        if (eventClass == null) {
            return;
        }

        try {
            // The final true means the handler is skipped for events that are already cancelled,
            // and any exception from handlePickEvent is swallowed.
            plugin.getServer().getPluginManager().registerEvent(
                    eventClass,
                    this,
                    EventPriority.NORMAL,
                    (listener, event) -> {
                        try {
                            handlePickEvent(event);
                        } catch (Throwable ignored) {

                        }
                    },
                    plugin,
                    true);
        } catch (Throwable ignored) {

        }
    }

    private void handlePickEvent(Event event) {
        if (event == null) {
            return;
        }

        Player player = getPlayerFromEvent(event);
        if (player == null) {
            return;
        }

        if (!isHoldingPocket(player)) {
            return;
        }

        Block target = resolveTargetBlock(event, player);
        if (target == null) {
            return;
        }

        Material mat = target.getType();
        if (mat == null || mat == Material.AIR) {
            return;
        }

        if (!mat.isBlock()) {
            return;
        }

        UUID playerId = player.getUniqueId();
        if (playerId == null) {
            return;
        }

        int stored;
        try {
            // Storage is keyed by material name. A lookup failure or an amount of 0 or less
            // returns before cancelling, so the normal pick goes ahead.
            stored = plugin.getStorageManager().getAmount(playerId, mat.name());
        } catch (Throwable t) {
            return;
        }

        if (stored <= 0) {
            return;
        }

        Material current = null;
        try {
            current = plugin.getPocketModeManager().getPlacementMaterial(playerId);
        } catch (Throwable ignored) {

        }

        // The event is cancelled before the current material is compared, so picking the block the
        // item is already set to still suppresses the normal pick.
        cancelIfPossible(event);

        if (current == mat) {
            return;
        }

        plugin.enablePlacementMode(player, mat);

        // The message is sent only when the mode manager reports the new material afterwards, that
        // is, when enablePlacementMode took effect.
        try {
            Material now = plugin.getPocketModeManager().getPlacementMaterial(playerId);
            if (now == mat) {
                player.sendMessage("§aThe Tome attunes to: §f" + prettyName(mat));
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * Reach used when the event exposes no block, for the player's own line-of-sight lookup.
     */
    private static final int TARGET_RANGE_FALLBACK_BLOCKS = 64;

    /**
     * The getter is called reflectively because the event type is only known at runtime; a missing
     * method, an exception or a non-Player result gives null.
     */
    private Player getPlayerFromEvent(Event event) {
        try {
            Method method = event.getClass().getMethod("getPlayer");
            Object result = method.invoke(event);
            if (!(result instanceof Player player)) {
                return null;
            }
            return player;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Tries getBlock, getTargetBlock and getPickedBlock in that order and returns the first Block
     * found. Otherwise it takes the first block in the player's line of sight within 64 blocks, or
     * null.
     */
    private Block resolveTargetBlock(Event event, Player player) {

        Block target = getBlockFromEvent(event, "getBlock");
        if (target != null) {
            return target;
        }
        target = getBlockFromEvent(event, "getTargetBlock");
        if (target != null) {
            return target;
        }
        target = getBlockFromEvent(event, "getPickedBlock");
        if (target != null) {
            return target;
        }

        try {
            return player.getTargetBlockExact(TARGET_RANGE_FALLBACK_BLOCKS);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private Block getBlockFromEvent(Event event, String methodName) {
        try {
            Method method = event.getClass().getMethod(methodName);
            Object result = method.invoke(event);
            if (!(result instanceof Block block)) {
                return null;
            }
            return block;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Events without a setCancelled(boolean) method are left as they are.
     */
    private void cancelIfPossible(Event event) {
        try {
            Method setCancelled = event.getClass().getMethod("setCancelled", boolean.class);
            setCancelled.invoke(event, true);
        } catch (Throwable ignored) {

        }
    }

    private boolean isHoldingPocket(Player player) {
        try {
            PlayerInventory inv = player.getInventory();
            ItemStack main = inv.getItemInMainHand();
            ItemStack off = inv.getItemInOffHand();

            return PocketItem.isPocketItem(main) || PocketItem.isPocketItem(off);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Same title-casing as in PocketItem. Example: STONE_BRICKS becomes "Stone Bricks".
     */
    private static String prettyName(Material material) {
        if (material == null) {
            return "Unknown";
        }
        String raw = material.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        StringBuilder out = new StringBuilder(raw.length());
        boolean upperNext = true;
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == ' ') {
                upperNext = true;
                out.append(c);
                continue;
            }
            out.append(upperNext ? Character.toUpperCase(c) : c);
            upperNext = false;
        }
        return out.toString();
    }
}
