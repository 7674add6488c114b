// Stand-in for Bukkit's Material: the items and blocks this project and its config name.
package org.bukkit;

public enum Material {
    AIR, STONE, COAL_ORE, IRON_ORE, GOLD_ORE, REDSTONE_ORE, LAPIS_ORE, DIAMOND_ORE, EMERALD_ORE,
    ANCIENT_DEBRIS, PRISMARINE_BRICKS, NETHERITE_BLOCK, NETHERITE_PICKAXE, DIAMOND_PICKAXE;

    /** The material of a name such as "stone", "minecraft:stone" or "STONE"; null when there is none. */
    public static Material matchMaterial(String name) {
        String key = name.trim().toUpperCase().replace("MINECRAFT:", "").replace(' ', '_');
        for (Material material : values()) {
            if (material.name().equals(key)) return material;
        }
        return null;
    }
}
