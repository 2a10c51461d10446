// Stand-in for the Bukkit/Paper server API, written from this plug-in's calls only: not the real server.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

/** A plugin's keys take its name in lower case as namespace: PocketDimension gives "pocketdimension:key". */
public record NamespacedKey(String namespace, String key) {

    public NamespacedKey(JavaPlugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey("minecraft", key);
    }
}
