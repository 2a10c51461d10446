// Stand-in for the Bukkit/Paper server API, written from this plug-in's calls only: not the real server.
package org.bukkit.enchantments;

import java.util.Locale;

import org.bukkit.NamespacedKey;

/** Only the vanilla enchantments this plug-in and its tests use; minecraft:unbreaking finds UNBREAKING. */
public enum Enchantment {
    UNBREAKING,
    MENDING;

    public static Enchantment getByKey(NamespacedKey key) {
        for (Enchantment enchantment : values()) {
            if (NamespacedKey.minecraft(enchantment.name().toLowerCase(Locale.ROOT)).equals(key)) {
                return enchantment;
            }
        }
        return null;
    }
}
