// Stand-in for the Bukkit/Paper server API, written from this plug-in's calls only: not the real server.
package org.bukkit.block;

import org.bukkit.Material;

/** No world: a block is only its material, e.g. {@code Block block = () -> Material.STONE_BRICKS;}. */
public interface Block {

    Material getType();
}
