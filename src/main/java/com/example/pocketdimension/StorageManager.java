package com.example.pocketdimension;

import java.io.File;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Reads each player's stored Echoes and upgraded slots from storage.yml, keyed by UUID. For
 * example "<uuid>.items.STONE_BRICKS: 12" and "<uuid>.slots: 3". A missing file or entry gives 0.
 */
public final class StorageManager {

    private final YamlConfiguration storage;

    public StorageManager(File file) {
        this.storage = YamlConfiguration.loadConfiguration(file);
    }

    public int getAmount(UUID playerId, String materialName) {
        return storage.getInt(playerId + ".items." + materialName, 0);
    }

    public int getUpgradedSlots(UUID playerId) {
        return storage.getInt(playerId + ".slots", 0);
    }
}
