// Stand-in for Bukkit's Block: one position of a world, keeping its material.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Material getType() { return type; }

    /**
     * applyPhysics is ignored here, whereas Bukkit updates neighbouring blocks when it is true.
     */
    public void setType(Material type, boolean applyPhysics) {
        this.type = type;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }
}
