// Stand-in for Bukkit's HumanEntity, the type an inventory click reports as the clicker.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class HumanEntity extends LivingEntity {

    public HumanEntity(EntityType type, UUID uuid, Location location) {
        super(type, uuid, location);
    }
}
