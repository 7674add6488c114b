// Stand-in for Bukkit's Inventory: numbered slots of item stacks, and the title its view shows.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {

    private final ItemStack[] contents;
    private final String title;

    public Inventory(int size, String title) {
        this.contents = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() { return title; }
    public ItemStack getItem(int slot) { return contents[slot]; }
    public void setItem(int slot, ItemStack item) { contents[slot] = item; }
    public ItemStack[] getContents() { return contents.clone(); }

    public void setContents(ItemStack[] items) {
        clear();
        System.arraycopy(items, 0, contents, 0, Math.min(items.length, contents.length));
    }

    public void clear() {
        Arrays.fill(contents, null);
    }

    /** Puts each item in the first empty slot; what finds none is left out. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int slot = 0; slot < contents.length; slot++) {
                if (contents[slot] == null) {
                    contents[slot] = item;
                    break;
                }
            }
        }
    }

    /** Empties every slot holding a stack equal to the item. */
    public void remove(ItemStack item) {
        for (int slot = 0; slot < contents.length; slot++) {
            if (item.equals(contents[slot])) contents[slot] = null;
        }
    }
}
