// Stand-in for Bukkit's LivingEntity.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/**
 * setAI only records an "ai" flag here, unlike Bukkit.
 */
public class LivingEntity extends Entity {

    public LivingEntity(EntityType type, UUID uuid, Location location) {
        super(type, uuid, location);
    }

    public void setAI(boolean ai) { getFlags().put("ai", ai); }
}
