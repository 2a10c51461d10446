/*
 * Runs the plug-in once, end to end, on the server classes in stubs and prints what it does. It
 * writes a storage.yml giving Steve 12 upgraded slots and 12 stone bricks, then loads the plug-in.
 * Next it joins Steve and places an old BOOK pocket in his slot 0 and a glinting Tome inside a
 * shulker box in his ender chest. It prints both items before and after one scheduler tick, then
 * fires a STONE_BRICKS pick and a DIRT pick and prints whether each was cancelled and how the
 * main-hand item looks. The items are placed after the join, so the join's update must wait for
 * the tick to see them.
 */
package com.example.pocketdimension;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import io.papermc.paper.event.player.PlayerPickBlockEvent;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * The start: does the host's part on the stand-in server in stubs/ and prints what the plug-in
 * makes of it. A join brings an old pocket and a boxed Tome up to date; two picks try to attune.
 */
public final class PocketExample {

    public static void main(String[] args) throws Exception {
        File serverDir = new File("target/server");
        // The player's id depends only on the name, so this Steve has the same id as the one who
        // joins later, and the storage.yml keys match him.
        UUID steve = new Player("Steve").getUniqueId();
        Path dataFolder = Files.createDirectories(serverDir.toPath().resolve("plugins/PocketDimension"));
        // This file must be written before loadPlugin, because onEnable builds the StorageManager,
        // which reads storage.yml once when it is created.
        Files.writeString(dataFolder.resolve("storage.yml"),
                steve + ":\n  slots: 12\n  items:\n    STONE_BRICKS: 12\n");

        Server server = new Server(serverDir);
        // loadPlugin builds whatever main class plugin.yml names, so the cast holds only while
        // that class is PocketPlugin.
        PocketPlugin plugin = (PocketPlugin) server.loadPlugin();
        System.out.println("Loaded " + plugin.getName() + ", data folder " + plugin.getDataFolder());

        Player player = server.join("Steve");
        player.getInventory().setItem(0, oldPocket(plugin));
        ItemStack boxedTome = PocketItem.create();
        // The glint is set so that the printout shows whether the join's update clears it.
        PocketItem.setGlint(boxedTome, true);
        // The box's meta stores a copy of the Tome, so boxedTome keeps its old look; after the
        // tick the example reads the copy back with firstInBox.
        player.getEnderChest().setItem(0, shulkerBoxWith(boxedTome));
        System.out.println("Before the join's tick:");
        print("  inventory slot 0", player.getInventory().getItem(0));
        print("  ender chest box", boxedTome);

        server.tick();
        System.out.println("After the join's tick:");
        print("  inventory slot 0", player.getInventory().getItem(0));
        print("  ender chest box", firstInBox(player.getEnderChest().getItem(0)));

        for (Material picked : new Material[] { Material.STONE_BRICKS, Material.DIRT }) {
            // Block has a single method, so a lambda that returns the picked material serves as
            // the block.
            PlayerPickBlockEvent pick = new PlayerPickBlockEvent(player, () -> picked);
            server.getPluginManager().callEvent(pick);
            System.out.println("Pick " + picked + ": cancelled " + pick.isCancelled());
            // Slot 0 is the main hand, so this shows the pocket that the join converted.
            print("  held Tome", player.getInventory().getItemInMainHand());
        }
    }

    /** A pocket from before the Tome: a BOOK with only the pocket_item tag. */
    static ItemStack oldPocket(PocketPlugin plugin) {
        ItemStack book = new ItemStack(Material.BOOK);
        ItemMeta meta = book.getItemMeta();
        // The key takes the plug-in's name in lower case as its namespace, so it is the same key
        // the plug-in builds for its pocket tag.
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "pocket_item"), PersistentDataType.BYTE,
                (byte) 1);
        // getItemMeta hands out a copy, so the tag reaches the book only through setItemMeta.
        book.setItemMeta(meta);
        return book;
    }

    static ItemStack shulkerBoxWith(ItemStack item) {
        ItemStack box = new ItemStack(Material.SHULKER_BOX);
        // The cast holds because a shulker box's meta is a BlockStateMeta.
        BlockStateMeta meta = (BlockStateMeta) box.getItemMeta();
        ShulkerBox state = (ShulkerBox) meta.getBlockState();
        state.getInventory().setItem(0, item);
        // getBlockState returned a copy, so the filled state must be written back, and then the
        // meta must be written back to the stack.
        meta.setBlockState(state);
        box.setItemMeta(meta);
        return box;
    }

    static ItemStack firstInBox(ItemStack box) {
        return ((ShulkerBox) ((BlockStateMeta) box.getItemMeta()).getBlockState()).getInventory().getItem(0);
    }

    private static void print(String label, ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        // The glint is reported as the presence of any enchantment, and slots as PocketItem reads
        // them from the tags.
        System.out.println(label + ": " + item.getType() + " \"" + meta.getDisplayName() + "\" lore "
                + meta.getLore() + ", slots " + PocketItem.getSlots(item) + ", glint "
                + !meta.getEnchants().isEmpty());
    }
}
