package ValsaRen.utils;

import ValsaRen.ValsaRen_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps the inventory a player had before entering the mine, in memory, until it is restored.
 */
public class InventoryManager {

    // Dados ficam em memória RAM
    private final Map<UUID, ItemStack[]> savedInventories = new HashMap<>();

    public InventoryManager(ValsaRen_2 plugin) {
    }

    public void saveInventory(Player player) {
        // A copy already kept is never overwritten, so /mina twice, or a save right before a
        // restore, still gives back the inventory from before the mine.
        if (savedInventories.containsKey(player.getUniqueId())) return;

        ItemStack[] copy = Arrays.stream(player.getInventory().getContents())
                .map(item -> item == null ? null : item.clone())
                .toArray(ItemStack[]::new);
        savedInventories.put(player.getUniqueId(), copy);
    }

    public void restoreInventory(Player player) {
        // Without a kept copy the inventory is left as it is.
        ItemStack[] saved = savedInventories.remove(player.getUniqueId());
        if (saved == null) return;

        player.getInventory().setContents(saved);
    }
}
