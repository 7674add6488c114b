// Stand-in for Bukkit's WorldCreator: createWorld has the stand-in server load the world folder.
package org.bukkit;

public class WorldCreator {

    private final String name;
    private World.Environment environment = World.Environment.NORMAL;
    private WorldType type = WorldType.NORMAL;

    public WorldCreator(String name) {
        this.name = name;
    }

    public String name() { return name; }

    public WorldCreator environment(World.Environment environment) {
        this.environment = environment;
        return this;
    }

    public WorldCreator type(WorldType type) {
        this.type = type;
        return this;
    }

    /**
     * Environment and type go unused when the world is created here, unlike Bukkit.
     */
    public World createWorld() {
        return Bukkit.getServer().createWorld(this);
    }
}
