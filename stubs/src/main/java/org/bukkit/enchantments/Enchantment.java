// Stand-in for Bukkit's Enchantment: the enchantment this project applies.
package org.bukkit.enchantments;

public enum Enchantment { EFFICIENCY }
