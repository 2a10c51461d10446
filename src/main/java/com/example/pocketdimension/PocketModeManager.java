package com.example.pocketdimension;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;

/**
 * Holds each player's placement material in memory. A player who never attuned has none (null).
 */
public final class PocketModeManager {

    private final Map<UUID, Material> placementMaterials = new HashMap<>();

    public Material getPlacementMaterial(UUID playerId) {
        return placementMaterials.get(playerId);
    }

    public void setPlacementMaterial(UUID playerId, Material material) {
        placementMaterials.put(playerId, material);
    }
}
