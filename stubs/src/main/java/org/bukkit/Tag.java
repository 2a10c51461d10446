// Stand-in for the Bukkit/Paper server API, written from this plug-in's calls only: not the real server.
package org.bukkit;

public interface Tag<T> {

    Tag<Material> SHULKER_BOXES = material -> material == Material.SHULKER_BOX;

    boolean isTagged(T item);
}
