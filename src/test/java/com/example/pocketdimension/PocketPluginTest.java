/*
 * Tests that start the plug-in the way the host does and check its jobs: config writing, listener
 * registration, Tome creation and tags, lore and glint changes, the join's update of pockets
 * nested in boxes, and attuning by pick. Every test calls start first. start writes any
 * storage.yml and config.yml into a fresh temporary server folder and then loads the plug-in, so
 * onEnable has run PocketItem.init and built the managers before anything else happens. Joins
 * queue work that runs only on server.tick(), so each test places its items between the join and
 * the tick.
 */
package com.example.pocketdimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import io.papermc.paper.event.player.PlayerPickBlockEvent;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the plug-in on the stand-in server, as the host does, and drives its jobs. */
class PocketPluginTest {

    /**
     * This id matches the player that server.join("Alex") creates, because ids come from the name
     * alone.
     */
    private static final UUID ALEX = new Player("Alex").getUniqueId();
    /**
     * This is the exact attune message, with its colour codes; the pick test compares the player's
     * whole message list against it.
     */
    private static final String PICKED = "§aThe Tome attunes to: §fStone Bricks";

    /**
     * JUnit gives each test its own folder, so storage and config from one test never reach
     * another.
     */
    @TempDir
    Path serverDir;
    Server server;

    /**
     * A null argument leaves that file unwritten. A missing storage.yml gives every amount as 0,
     * and a missing config.yml lets saveDefaultConfig write the default one. Both files must exist
     * before loadPlugin, since they are read during onEnable.
     */
    private PocketPlugin start(String storageYml, String configYml) throws Exception {
        Path dataFolder = Files.createDirectories(serverDir.resolve("plugins/PocketDimension"));
        if (storageYml != null) {
            Files.writeString(dataFolder.resolve("storage.yml"), storageYml);
        }
        if (configYml != null) {
            Files.writeString(dataFolder.resolve("config.yml"), configYml);
        }
        server = new Server(serverDir.toFile());
        return (PocketPlugin) server.loadPlugin();
    }

    /**
     * The event is returned after all listeners have run, so callers can check whether it was
     * cancelled.
     */
    private PlayerPickBlockEvent pick(Player player, Material material) {
        PlayerPickBlockEvent event = new PlayerPickBlockEvent(player, () -> material);
        server.getPluginManager().callEvent(event);
        return event;
    }

    /**
     * The glint is detected through UNBREAKING, the enchantment that setGlint(true) is shown to
     * add.
     */
    private static boolean glints(ItemStack item) {
        return item.getItemMeta().hasEnchant(Enchantment.UNBREAKING);
    }

    @Test
    void startWritesConfigAndRegistersBothListeners() throws Exception {
        PocketPlugin plugin = start(ALEX + ":\n  items:\n    STONE_BRICKS: 5\n", null);
        // No config.yml was written, so this file is the default that saveDefaultConfig copied.
        assertTrue(Files.readString(serverDir.resolve("plugins/PocketDimension/config.yml")).contains("max: 9"));
        assertSame(plugin, PocketPlugin.getInstance());

        Player alex = server.join("Alex");
        ItemStack tome = PocketItem.create();
        PocketItem.setGlint(tome, true);
        alex.getInventory().setItem(PlayerInventory.MAIN_HAND_SLOT, tome);
        server.tick();
        // This checks the same stack object that sits in the slot, so the join's update changed it
        // in place rather than swapping in a new stack.
        assertFalse(glints(tome));

        // The pick is cancelled only if the pick listener registered and found the Tome in hand
        // with 5 stone bricks stored.
        assertTrue(pick(alex, Material.STONE_BRICKS).isCancelled());
        assertEquals(Material.STONE_BRICKS, plugin.getPocketModeManager().getPlacementMaterial(ALEX));
    }

    @Test
    void createdTomeTakesBaseSlotsFromTheDataFolderConfig() throws Exception {
        start(null, "pocket:\n  slots:\n    base: 4\n");
        ItemStack tome = PocketItem.create();
        ItemMeta meta = tome.getItemMeta();

        assertEquals(Material.KNOWLEDGE_BOOK, tome.getType());
        assertEquals("§r§5Tome of Echoes", meta.getDisplayName());
        assertEquals(3, meta.getLore().size());
        assertTrue(PocketItem.isPocketItem(tome));
        assertEquals(2, PocketItem.getGeneration(tome));
        // The 4 comes from pocket.slots.base in the data folder's config.yml.
        assertEquals(4, PocketItem.getSlots(tome));
        assertTrue(meta.getItemFlags().contains(ItemFlag.HIDE_ADDITIONAL_TOOLTIP));
    }

    @Test
    void identityAndSlotCountsRestOnTheTags() throws Exception {
        start(null, null);
        ItemStack tome = PocketItem.create();
        ItemMeta meta = tome.getItemMeta();
        meta.setDisplayName("Renamed");
        meta.setLore(null);
        tome.setItemMeta(meta);
        // The Tome survives a rename and the loss of its lore, so its identity rests on the tag
        // alone.
        assertTrue(PocketItem.isPocketItem(tome));
        ItemStack plainBook = new ItemStack(Material.KNOWLEDGE_BOOK);
        plainBook.setItemMeta(plainBook.getItemMeta());
        // A knowledge book with default meta carries no tag and is not a pocket.
        assertFalse(PocketItem.isPocketItem(plainBook));

        // tryTagSlots reports false on meta taken from a created Tome.
        assertFalse(PocketItem.tryTagSlots(meta, 7));
        assertTrue(PocketItem.setSlots(tome, 0));
        // Slot counts are clamped: 0 is stored as 1 and 60 as 54.
        assertEquals(1, PocketItem.getSlots(tome));
        PocketItem.setSlots(tome, 60);
        assertEquals(54, PocketItem.getSlots(tome));

        PocketItem.setSlots(tome, 3);
        ItemStack untagged = new ItemStack(Material.KNOWLEDGE_BOOK);
        ItemMeta untaggedMeta = untagged.getItemMeta();
        PocketItem.tryTagPocket(untaggedMeta);
        untagged.setItemMeta(untaggedMeta);
        // The second argument acts as a floor. The tagged Tome's 3 loses to 5, a list with no
        // pocket gives 6, and an empty list with 0 still gives 1.
        assertEquals(5, PocketItem.getMaxNormalPocketSlots(List.of(tome, untagged, plainBook), 5));
        assertEquals(6, PocketItem.getMaxNormalPocketSlots(List.of(plainBook), 6));
        assertEquals(1, PocketItem.getMaxNormalPocketSlots(List.of(), 0));
    }

    @Test
    void placementLookComesAndGoesAndGlintKeepsOtherEnchantsHidden() throws Exception {
        start(null, null);
        ItemStack tome = PocketItem.create();
        ItemMeta meta = tome.getItemMeta();
        List<String> current = meta.getLore();

        // The negative amount -4 shows as 0. The two placement lines go in after the first lore
        // line, ahead of the other two.
        assertTrue(PocketItem.applyPlacementAppearance(meta, Material.STONE_BRICKS, -4));
        assertEquals(List.of(current.get(0), "§7Attuned Echo: §fStone Bricks", "§7Echoes adrift: §b0",
                current.get(1), current.get(2)), meta.getLore());
        // Restoring the current look gives back exactly the original three lines.
        assertTrue(PocketItem.applyCurrentAppearance(meta));
        assertEquals(current, meta.getLore());

        // Turning the glint on adds UNBREAKING and HIDE_ENCHANTS; turning it off removes both when
        // no other enchantment is present.
        assertTrue(PocketItem.setGlint(tome, true));
        assertTrue(glints(tome));
        assertTrue(tome.getItemMeta().getItemFlags().contains(ItemFlag.HIDE_ENCHANTS));
        assertTrue(PocketItem.setGlint(tome, false));
        assertTrue(tome.getItemMeta().getEnchants().isEmpty());
        assertFalse(tome.getItemMeta().getItemFlags().contains(ItemFlag.HIDE_ENCHANTS));

        PocketItem.setGlint(tome, true);
        ItemMeta enchanted = tome.getItemMeta();
        enchanted.addEnchant(Enchantment.MENDING, 1, true);
        tome.setItemMeta(enchanted);
        // With MENDING also on the Tome, turning the glint off drops only UNBREAKING and keeps
        // HIDE_ENCHANTS, so MENDING stays hidden.
        PocketItem.setGlint(tome, false);
        assertFalse(glints(tome));
        assertTrue(tome.getItemMeta().getItemFlags().contains(ItemFlag.HIDE_ENCHANTS));
    }

    @Test
    void joinBringsPocketsUpToDateDownToFourBoxesDeep() throws Exception {
        // The storage gives 20 upgraded slots, yet the updated pockets hold 9, which matches the
        // default config's "max: 9".
        PocketPlugin plugin = start(ALEX + ":\n  slots: 20\n", null);
        Player alex = server.join("Alex");
        ItemStack dirt = new ItemStack(Material.DIRT);
        alex.getInventory().setItem(3, PocketExample.oldPocket(plugin));
        alex.getInventory().setItem(4, dirt);

        ItemStack boxed = PocketItem.create();
        PocketItem.setGlint(boxed, true);
        ItemStack deepest = boxed.clone();
        // This wraps the Tome in five boxes, one level deeper than the update reaches.
        for (int depth = 0; depth < 5; depth++) {
            deepest = PocketExample.shulkerBoxWith(deepest);
        }
        // The box in ender chest slot 0 holds a separate copy, one box deep.
        alex.getEnderChest().setItem(0, PocketExample.shulkerBoxWith(boxed));
        alex.getEnderChest().setItem(1, deepest);

        server.tick();

        ItemStack fresh = alex.getInventory().getItem(3);
        assertEquals(Material.KNOWLEDGE_BOOK, fresh.getType());
        assertEquals(PocketItem.DISPLAY_NAME, fresh.getItemMeta().getDisplayName());
        assertEquals(9, PocketItem.getSlots(fresh));
        assertSame(dirt, alex.getInventory().getItem(4));
        // Other items are left as they are: the dirt is the same object and was never given meta.
        assertFalse(dirt.hasItemMeta());

        ItemStack updated = PocketExample.firstInBox(alex.getEnderChest().getItem(0));
        assertFalse(glints(updated));
        assertEquals(9, PocketItem.getSlots(updated));

        ItemStack untouched = alex.getEnderChest().getItem(1);
        for (int depth = 0; depth < 5; depth++) {
            untouched = PocketExample.firstInBox(untouched);
        }
        assertTrue(glints(untouched));
        // The Tome five boxes deep keeps its glint and the single slot it was created with.
        assertEquals(1, PocketItem.getSlots(untouched));
    }

    @Test
    void pickAttunesOnlyWithATomeInHandAndSomethingStored() throws Exception {
        PocketPlugin plugin = start(ALEX + ":\n  items:\n    STONE_BRICKS: 12\n", null);
        Player alex = server.join("Alex");
        ItemStack tome = PocketItem.create();
        // The Tome is in the off hand only, so attuning has to fall back from the main hand.
        alex.getInventory().setItem(PlayerInventory.OFF_HAND_SLOT, tome);

        assertTrue(pick(alex, Material.STONE_BRICKS).isCancelled());
        assertEquals(Material.STONE_BRICKS, plugin.getPocketModeManager().getPlacementMaterial(ALEX));
        assertEquals(List.of(PICKED), alex.getMessages());
        // The stack in slot 40 is the slot's own object, so the lore and glint written into it
        // show up here.
        assertTrue(tome.getItemMeta().getLore().containsAll(
                List.of("§7Attuned Echo: §fStone Bricks", "§7Echoes adrift: §b12")));
        assertTrue(glints(tome));

        // A repeated pick of the attuned material is still cancelled but sends no second message.
        // DIRT, with nothing stored, passes through.
        assertTrue(pick(alex, Material.STONE_BRICKS).isCancelled());
        assertFalse(pick(alex, Material.DIRT).isCancelled());
        assertEquals(List.of(PICKED), alex.getMessages());

        alex.getInventory().setItem(PlayerInventory.OFF_HAND_SLOT, null);
        plugin.getPocketModeManager().setPlacementMaterial(ALEX, null);
        // With no Tome in hand and the mode cleared, the pick passes through and no material gets
        // set.
        assertFalse(pick(alex, Material.STONE_BRICKS).isCancelled());
        assertNull(plugin.getPocketModeManager().getPlacementMaterial(ALEX));
        assertEquals(List.of(PICKED), alex.getMessages());
    }
}
