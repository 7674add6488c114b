// Stand-in for Bukkit's PlayerInventory: 36 slots.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(36, "Inventory");
    }
}
