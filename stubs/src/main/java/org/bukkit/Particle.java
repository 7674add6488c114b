// Stand-in for Bukkit's Particle: the particles this project spawns.
package org.bukkit;

public enum Particle { HAPPY_VILLAGER, CRIT }
