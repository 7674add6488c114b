// Stand-in for Bukkit's Chunk: the column of a world a location lies in.
package org.bukkit;

public class Chunk {

    private final World world;

    public Chunk(World world) {
        this.world = world;
    }

    public World getWorld() { return world; }
}
