/*
 * Connects the mine upgrade villager to its menu. Right-clicking a villager whose custom name
 * contains "Upgrade da Mina" opens the upgrade menu, but only for players who own a mine. Clicks
 * in any inventory whose title contains "Upgrades da Mina" are cancelled and passed to the menu's
 * click handler, and drags there are simply cancelled.
 */
package ValsaRen.listeners;

import ValsaRen.ValsaRen_2;

import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;

public class UpgradeNPCListener implements Listener {

    private final ValsaRen_2 plugin;

    public UpgradeNPCListener(ValsaRen_2 plugin) {
        this.plugin = plugin;
    }

    // NPC Upgrade
    @EventHandler
    public void onNPCClick(PlayerInteractEntityEvent e) {

        if (!(e.getRightClicked() instanceof Villager v)) return;

        if (v.getCustomName() == null) return;

        // Nome do NPC deve conter o texto do upgrade
        if (!v.getCustomName().contains("Upgrade da Mina")) return;

        // The interaction is cancelled even when the player has no mine, so the villager's trade
        // screen does not open.
        e.setCancelled(true);

        Player player = e.getPlayer();

        if (plugin.getMineDataManager().getMine(player.getUniqueId()) == null) {
            player.sendMessage("§cVocê não possui uma mina para upar!");
            return;
        }

        plugin.getMinaManager().openUpgradeMenu(player);
    }

    // MENU CLICK
    @EventHandler
    public void onMenuClick(InventoryClickEvent e) {

        if (!e.getView().getTitle().contains("Upgrades da Mina")) return;

        // Cancelling before the hand-off keeps items from moving; the handler then decides what
        // the clicked slot does.
        e.setCancelled(true);

        plugin.getMinaManager().getUpgradeMenu().handleClick(e);
    }

    // MENU DRAG (impede mover item)
    @EventHandler
    public void onMenuDrag(InventoryDragEvent e) {

        if (!e.getView().getTitle().contains("Upgrades da Mina")) return;

        e.setCancelled(true);
    }
}
