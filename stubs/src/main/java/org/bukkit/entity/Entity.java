// Stand-in for Bukkit's Entity: keeps its location, custom name and flags until it is removed or dies.
package org.bukkit.entity;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    private final EntityType type;
    private final UUID uuid;
    private Location location;
    private boolean dead;
    private String customName;
    /** Settings such as "ai" or "gravity", by name, as they were last set. */
    private final Map<String, Boolean> flags = new TreeMap<>();

    public Entity(EntityType type, UUID uuid, Location location) {
        this.type = type;
        this.uuid = uuid;
        this.location = location.clone();
    }

    public EntityType getType() { return type; }
    public UUID getUniqueId() { return uuid; }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location.clone(); }
    public boolean isDead() { return dead; }
    public Map<String, Boolean> getFlags() { return flags; }

    /** Moves the entity; a location without a world is refused. */
    public boolean teleport(Location location) {
        if (location.getWorld() == null) return false;
        this.location = location.clone();
        return true;
    }

    public void remove() {
        dead = true;
    }

    public String getCustomName() { return customName; }
    public void setCustomName(String customName) { this.customName = customName; }
    public void setCustomNameVisible(boolean visible) { flags.put("name-visible", visible); }
    public void setInvulnerable(boolean invulnerable) { flags.put("invulnerable", invulnerable); }
    public void setSilent(boolean silent) { flags.put("silent", silent); }
    public void setGravity(boolean gravity) { flags.put("gravity", gravity); }
    public void setPersistent(boolean persistent) { flags.put("persistent", persistent); }
}
