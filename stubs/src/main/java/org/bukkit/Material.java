// Stand-in for the Bukkit/Paper server API, written from this plug-in's calls only: not the real server.
package org.bukkit;

/** Only the materials this plug-in, its tests and its example use. */
public enum Material {
    AIR(true),
    BOOK(false),
    DIRT(true),
    KNOWLEDGE_BOOK(false),
    SHULKER_BOX(true),
    STONE_BRICKS(true);

    private final boolean block;

    Material(boolean block) {
        this.block = block;
    }

    public boolean isBlock() {
        return block;
    }
}
