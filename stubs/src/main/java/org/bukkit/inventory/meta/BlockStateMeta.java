// Stand-in for the Bukkit/Paper server API, written from this plug-in's calls only: not the real server.
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;

/** The meta of a shulker-box stack: its state is a copy in and a copy out. */
public class BlockStateMeta extends ItemMeta {

    private ShulkerBox state = new ShulkerBox();

    public BlockState getBlockState() {
        return state.copy();
    }

    public void setBlockState(BlockState blockState) {
        state = ((ShulkerBox) blockState).copy();
    }

    @Override
    public BlockStateMeta clone() {
        BlockStateMeta copy = (BlockStateMeta) super.clone();
        copy.state = state.copy();
        return copy;
    }
}
