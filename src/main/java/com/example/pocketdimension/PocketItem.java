/*
 * Builds and inspects the pocket item: a knowledge book with a fixed display name and lore, plus
 * three persistent-data tags (a marker byte, a generation integer and a slot count). The tag keys
 * are static and are created once by init. Each tag writer calls init lazily through
 * PocketPlugin.getInstance when its key is still null, while getSlots, getGeneration and
 * isPocketItem just report 0 or false, so they only see tags once something has initialised the
 * keys. create applies appearance, tags and the configured base slot count to one ItemMeta and
 * writes it back once. The appearance and tag helpers return whether they changed the meta, so
 * callers can skip setItemMeta when nothing changed.
 */
package com.example.pocketdimension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public final class PocketItem {

    public static final Material MATERIAL = Material.KNOWLEDGE_BOOK;

    public static final String DISPLAY_NAME = "§r§5Tome of Echoes";
    /**
     * Order matters: applyPlacementAppearance keeps element 0 first and inserts its two status
     * lines before the remaining elements.
     */
    private static final List<String> CURRENT_LORE = Collections.unmodifiableList(Arrays.asList(
            "§8§oA ledger written where ink cannot remain.",
            "§7Its pages listen to the Rift.",
            "§7Within, matter drifts as Echoes."));

    /**
     * All three keys stay null until init runs, and while null every reader treats an item as
     * untagged.
     */
    private static NamespacedKey POCKET_KEY;
    private static NamespacedKey POCKET_GEN_KEY;
    private static NamespacedKey POCKET_SLOTS_KEY;

    /**
     * Generation value that create and the join normaliser write into every pocket item.
     */
    static final int GEN_NORMAL = 2;

    private PocketItem() {
    }

    /**
     * Idempotent: a null plugin leaves the keys null, and once the keys exist later calls return
     * early, so the keys stay bound to the first plugin passed in.
     */
    public static void init(JavaPlugin plugin) {
        if (plugin == null) {
            return;
        }

        if (POCKET_KEY != null) {
            return;
        }

        POCKET_KEY = new NamespacedKey(plugin, "pocket_item");
        POCKET_GEN_KEY = new NamespacedKey(plugin, "pocket_gen");
        POCKET_SLOTS_KEY = new NamespacedKey(plugin, "pocket_slots");
    }

    public static ItemStack create() {
        ItemStack item = new ItemStack(MATERIAL);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            applyCurrentAppearance(meta);

            tryTagPocket(meta);
            tryTagGeneration(meta, GEN_NORMAL);

            // The base slot count comes from config key pocket.slots.base, floored at 1, and any
            // failure (no plugin instance, config error) keeps 1; tryTagSlots then clamps it to
            // 1..54.
            int baseSlots = 1;
            try {
                PocketPlugin plugin = PocketPlugin.getInstance();
                if (plugin != null) {
                    baseSlots = Math.max(1, plugin.getConfig().getInt("pocket.slots.base", 1));
                }
            } catch (Throwable ignored) {

            }
            tryTagSlots(meta, baseSlots);

            applyHideAdditionalTooltip(meta);

            // The edits above apply to the meta object only and reach the item when it is written
            // back here.
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Toggles a glint by adding or removing a level-1 unbreaking enchantment together with
     * HIDE_ENCHANTS. Returns true only when something changed and the meta was written; a null or
     * air item, a missing meta, an unknown enchantment or any exception gives false without
     * writing.
     */
    public static boolean setGlint(ItemStack item, boolean enabled) {
        if (item == null || item.getType() == Material.AIR) {
            return false;
        }

        ItemMeta meta;
        try {
            meta = item.getItemMeta();
        } catch (Throwable ignored) {
            return false;
        }
        if (meta == null) {
            return false;
        }

        boolean changed = false;
        try {
            // A hidden enchantment is used only to produce the glint effect.
            Enchantment glint = Enchantment.getByKey(NamespacedKey.minecraft("unbreaking"));
            if (glint == null) {
                return false;
            }

            if (enabled) {
                if (!meta.hasEnchant(glint)) {
                    // The final true argument lets the enchantment be added regardless of the
                    // item's usual level limits.
                    meta.addEnchant(glint, 1, true);
                    changed = true;
                }
                if (!meta.getItemFlags().contains(ItemFlag.HIDE_ENCHANTS)) {
                    meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    changed = true;
                }
            } else {
                if (meta.hasEnchant(glint)) {
                    meta.removeEnchant(glint);
                    changed = true;
                }
                // The hide flag is removed only when no other enchantments remain, so any other
                // enchantments on the item stay hidden.
                if (meta.getItemFlags().contains(ItemFlag.HIDE_ENCHANTS)
                        && meta.getEnchants().isEmpty()) {
                    meta.removeItemFlags(ItemFlag.HIDE_ENCHANTS);
                    changed = true;
                }
            }
        } catch (Throwable ignored) {
            return false;
        }

        if (changed) {
            try {
                item.setItemMeta(meta);
            } catch (Throwable ignored) {
                return false;
            }
        }
        return changed;
    }

    /**
     * Sets the name and base lore only when they differ and reports whether either changed; it
     * does not write the meta to an item, so the caller must.
     */
    public static boolean applyCurrentAppearance(ItemMeta meta) {
        if (meta == null) {
            return false;
        }

        boolean changed = false;
        if (!DISPLAY_NAME.equals(meta.getDisplayName())) {
            meta.setDisplayName(DISPLAY_NAME);
            changed = true;
        }

        List<String> lore = meta.getLore();
        if (lore == null || lore.isEmpty() || !CURRENT_LORE.equals(lore)) {
            meta.setLore(CURRENT_LORE);
            changed = true;
        }
        return changed;
    }

    /**
     * Builds the lore for placement mode and replaces it only when it differs. Example: OAK_LOG
     * with storedAmount 12 gives the first base line, "Attuned Echo: Oak Log", "Echoes adrift:
     * 12", then the two remaining base lines. A negative amount is shown as 0.
     */
    public static boolean applyPlacementAppearance(ItemMeta meta, Material material, int storedAmount) {
        if (meta == null) {
            return false;
        }

        boolean changed = false;
        if (!DISPLAY_NAME.equals(meta.getDisplayName())) {
            meta.setDisplayName(DISPLAY_NAME);
            changed = true;
        }

        List<String> desiredLore = new ArrayList<>(CURRENT_LORE.size() + 2);
        desiredLore.add(CURRENT_LORE.get(0));
        desiredLore.add("§7Attuned Echo: §f" + prettyName(material));
        desiredLore.add("§7Echoes adrift: §b" + Math.max(0, storedAmount));
        desiredLore.addAll(CURRENT_LORE.subList(1, CURRENT_LORE.size()));

        List<String> lore = meta.getLore();
        if (lore == null || !desiredLore.equals(lore)) {
            meta.setLore(desiredLore);
            changed = true;
        }
        return changed;
    }

    private static void applyHideAdditionalTooltip(ItemMeta meta) {
        try {
            // The flag is looked up by name, so an API without this constant throws
            // IllegalArgumentException, which is swallowed and leaves the meta unchanged.
            ItemFlag flag = ItemFlag.valueOf("HIDE_ADDITIONAL_TOOLTIP");
            meta.addItemFlags(flag);
        } catch (IllegalArgumentException ignored) {

        }
    }

    /**
     * Returns true only when the marker byte was newly written; a null meta, keys that cannot be
     * initialised, or an existing marker all give false.
     */
    public static boolean tryTagPocket(ItemMeta meta) {
        if (meta == null)
            return false;

        if (POCKET_KEY == null) {
            PocketPlugin plugin = PocketPlugin.getInstance();
            if (plugin != null) {
                init(plugin);
            }
        }

        if (POCKET_KEY == null)
            return false;

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        if (pdc.has(POCKET_KEY, PersistentDataType.BYTE)) {
            return false;
        }

        pdc.set(POCKET_KEY, PersistentDataType.BYTE, (byte) 1);
        return true;
    }

    public static boolean tryTagGeneration(ItemMeta meta, int generation) {
        if (meta == null)
            return false;

        if (POCKET_GEN_KEY == null) {
            PocketPlugin plugin = PocketPlugin.getInstance();
            if (plugin != null) {
                init(plugin);
            }
        }

        if (POCKET_GEN_KEY == null)
            return false;

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        Integer existing = pdc.get(POCKET_GEN_KEY, PersistentDataType.INTEGER);

        // An existing different generation is overwritten; only an equal value counts as
        // unchanged.
        if (existing != null && existing == generation) {
            return false;
        }

        pdc.set(POCKET_GEN_KEY, PersistentDataType.INTEGER, generation);
        return true;
    }

    /**
     * Sets the slot count only when none is stored yet and never overwrites an existing value
     * (setSlots does that). The value is clamped to 1..54, so 0 becomes 1 and 100 becomes 54.
     */
    public static boolean tryTagSlots(ItemMeta meta, int slots) {
        if (meta == null)
            return false;

        if (POCKET_SLOTS_KEY == null) {
            PocketPlugin plugin = PocketPlugin.getInstance();
            if (plugin != null) {
                init(plugin);
            }
        }

        if (POCKET_SLOTS_KEY == null)
            return false;

        int clamped = Math.max(1, Math.min(54, slots));

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        Integer existing = pdc.get(POCKET_SLOTS_KEY, PersistentDataType.INTEGER);

        if (existing != null) {
            return false;
        }

        pdc.set(POCKET_SLOTS_KEY, PersistentDataType.INTEGER, clamped);
        return true;
    }

    /**
     * Returns 0 for null or air, for a missing meta, for keys not yet initialised, or when no slot
     * tag is stored.
     */
    public static int getSlots(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return 0;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null)
            return 0;

        if (POCKET_SLOTS_KEY == null)
            return 0;

        Integer slots = meta.getPersistentDataContainer().get(POCKET_SLOTS_KEY, PersistentDataType.INTEGER);
        return slots == null ? 0 : slots;
    }

    /**
     * Unlike tryTagSlots, this always overwrites the clamped count and writes the meta back,
     * returning true even when the value was already the same.
     */
    public static boolean setSlots(ItemStack item, int slots) {
        if (item == null || item.getType() == Material.AIR) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return false;
        }

        if (POCKET_SLOTS_KEY == null) {
            PocketPlugin plugin = PocketPlugin.getInstance();
            if (plugin != null) {
                init(plugin);
            }
        }
        if (POCKET_SLOTS_KEY == null) {
            return false;
        }

        int clamped = Math.max(1, Math.min(54, slots));
        meta.getPersistentDataContainer().set(POCKET_SLOTS_KEY, PersistentDataType.INTEGER, clamped);
        item.setItemMeta(meta);
        return true;
    }

    /**
     * Returns the largest slot count among pocket items in contents, counting an item without a
     * slot tag as defaultSlots, and at least 1. Example: tags of 3 and 7 give 7; a tag of 3 plus
     * an untagged pocket with default 5 gives 5; no pockets and default 0 gives 1.
     */
    public static int getMaxNormalPocketSlots(Iterable<ItemStack> contents, int defaultSlots) {
        if (contents == null) {
            return Math.max(1, defaultSlots);
        }

        int max = 0;
        for (ItemStack stack : contents) {
            if (!isPocketItem(stack)) {
                continue;
            }

            int slots = getSlots(stack);
            if (slots <= 0) {
                slots = defaultSlots;
            }

            if (slots > max) {
                max = slots;
            }
        }

        return Math.max(1, max == 0 ? defaultSlots : max);
    }

    public static int getGeneration(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return 0;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null)
            return 0;

        if (POCKET_GEN_KEY == null)
            return 0;

        Integer gen = meta.getPersistentDataContainer().get(POCKET_GEN_KEY, PersistentDataType.INTEGER);
        return gen == null ? 0 : gen;
    }

    public static boolean isNormalPocket(ItemStack item) {
        return isPocketItem(item);
    }

    /**
     * Needs the keys to be initialised already; unlike the tag writers it does not call init, so
     * it returns false until they exist.
     */
    public static boolean isPocketItem(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return false;
        }

        if (!item.hasItemMeta()) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return false;
        }

        if (POCKET_KEY != null) {
            return meta.getPersistentDataContainer().has(POCKET_KEY, PersistentDataType.BYTE);
        }

        return false;
    }

    /**
     * Turns an enum name into title case. Example: LIGHT_BLUE_WOOL becomes "light blue wool", then
     * "Light Blue Wool".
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
