// Stand-in for Bukkit's ItemMeta: display name, lore, unbreakable flag and enchantments.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta implements Cloneable {

    private String displayName;
    private List<String> lore;
    private boolean unbreakable;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

    public boolean hasDisplayName() { return displayName != null; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public List<String> getLore() { return lore; }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : List.copyOf(lore); }
    public void setUnbreakable(boolean unbreakable) { this.unbreakable = unbreakable; }

    /** Above the enchantment's usual maximum only when ignoreLevelRestriction is set. */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Clamps to 5 and always returns true, where Bukkit stores nothing for a level outside the
        // enchantment's range and returns false for it or for an unchanged level.
        enchants.put(enchantment, ignoreLevelRestriction ? level : Math.min(level, 5));
        return true;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.enchants = new LinkedHashMap<>(enchants);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta other && Objects.equals(displayName, other.displayName)
                && Objects.equals(lore, other.lore) && unbreakable == other.unbreakable && enchants.equals(other.enchants);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, unbreakable, enchants);
    }

    @Override
    public String toString() {
        return "name=" + displayName + " lore=" + lore + (unbreakable ? " unbreakable" : "") + " " + enchants;
    }
}
