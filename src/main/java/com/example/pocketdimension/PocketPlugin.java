package com.example.pocketdimension;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class the server loads from plugin.yml. It owns the storage and mode managers and registers
 * the join and pick listeners.
 */
public final class PocketPlugin extends JavaPlugin {

    private static PocketPlugin instance;

    private StorageManager storageManager;
    private PocketModeManager pocketModeManager;

    public static PocketPlugin getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        PocketItem.init(this);

        storageManager = new StorageManager(new File(getDataFolder(), "storage.yml"));
        pocketModeManager = new PocketModeManager();

        getServer().getPluginManager().registerEvents(new PocketItemNormalizeListener(this), this);
        // Registers Paper's pick event itself.
        new PocketPickerToolListener(this);
    }

    public StorageManager getStorageManager() {
        return storageManager;
    }

    public PocketModeManager getPocketModeManager() {
        return pocketModeManager;
    }

    /**
     * Sets the placement material, then shows it on the Tome in hand, the main hand before the off
     * hand: the placement lore with the stored amount, and the glint. A join undoes both.
     */
    public void enablePlacementMode(Player player, Material material) {
        pocketModeManager.setPlacementMaterial(player.getUniqueId(), material);

        PlayerInventory inventory = player.getInventory();
        ItemStack tome = inventory.getItemInMainHand();
        if (!PocketItem.isPocketItem(tome)) {
            tome = inventory.getItemInOffHand();
        }
        if (!PocketItem.isPocketItem(tome)) {
            return;
        }

        ItemMeta meta = tome.getItemMeta();
        PocketItem.applyPlacementAppearance(meta, material,
                storageManager.getAmount(player.getUniqueId(), material.name()));
        tome.setItemMeta(meta);
        PocketItem.setGlint(tome, true);
    }
}
