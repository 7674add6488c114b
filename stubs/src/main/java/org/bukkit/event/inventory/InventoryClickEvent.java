// Stand-in for Bukkit's InventoryClickEvent: a click on one slot of an open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends InventoryEvent {

    private final int slot;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, int slot, ClickType click) {
        super(view);
        this.slot = slot;
        this.click = click;
    }

    public int getSlot() { return slot; }
    public ClickType getClick() { return click; }
    public HumanEntity getWhoClicked() { return getView().getPlayer(); }
}
