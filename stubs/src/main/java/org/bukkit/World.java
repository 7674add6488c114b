// Stand-in for a loaded Minecraft world: its folder, blocks that keep their material (AIR until
// set), the entities spawned in it and the players standing in it.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;

public class World {

    public enum Environment { NORMAL }

    private final String name;
    private final File folder;
    private final UUID uid = UUID.randomUUID();
    private final Map<String, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<GameRule<?>, Object> gameRules = new HashMap<>();
    private boolean autoSave = true;
    private long time;

    public World(String name, File folder) {
        this.name = name;
        this.folder = folder;
    }

    public String getName() { return name; }
    public File getWorldFolder() { return folder; }
    public UUID getUID() { return uid; }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Block(this, x, y, z));
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Location at = new Location(this, location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        Entity entity = type == EntityType.VILLAGER ? new Villager(at) : new Entity(type, UUID.randomUUID(), at);
        entities.add(entity);
        return entity;
    }

    /** The living entities spawned here, then the online players standing here. */
    public List<Entity> getEntities() {
        entities.removeIf(Entity::isDead);
        List<Entity> all = new ArrayList<>(entities);
        all.addAll(getPlayers());
        return all;
    }

    public List<Player> getPlayers() {
        return Bukkit.getServer().getOnlinePlayers().stream().filter(p -> p.getWorld() == this).toList();
    }

    /** Every chunk of a loaded world counts as loaded. */
    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        return Bukkit.getWorld(name) == this;
    }

    public <T> boolean setGameRule(GameRule<T> rule, T value) {
        gameRules.put(rule, value);
        return true;
    }

    public void setAutoSave(boolean autoSave) { this.autoSave = autoSave; }
    public void setTime(long time) { this.time = time; }
}
