/*
 * When a player logs out while in a mine world, saves their mine data, strips the special pickaxe,
 * swaps back their stored inventory and moves them to the configured spawn. The inventory step
 * goes through the mine manager's inventory manager, fetched once at construction, so the mine
 * manager must exist before this listener is built.
 */
package ValsaRen.listeners;

import ValsaRen.ValsaRen_2;
import ValsaRen.managers.MinaManager;
import ValsaRen.objects.PlayerMine;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerQuitListener implements Listener {

    private final ValsaRen_2 plugin;
    private final MinaManager minaManager;

    public PlayerQuitListener(ValsaRen_2 plugin) {
        this.plugin = plugin;
        this.minaManager = plugin.getMinaManager();
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        String worldName = player.getWorld().getName();

        // Apenas se estiver em uma mina
        if (worldName.startsWith("mina_") || worldName.equalsIgnoreCase("mina_test")) {

            // Salva dados da mina
            PlayerMine mine = plugin.getMineDataManager().getMine(player.getUniqueId());
            if (mine != null) plugin.getMineDataManager().saveMine(mine);

            // Remove a picareta suprema do inventário
            for (ItemStack item : player.getInventory().getContents()) {
                // Items are matched by a display name containing the color-coded title, so any
                // item whose name includes that text is removed; empty slots come back as null and
                // are skipped.
                if (item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
                    String name = item.getItemMeta().getDisplayName();
                    if (name.contains("§6§lPicareta Suprema")) {
                        player.getInventory().remove(item);
                    }
                }
            }

            // Restaura o inventário anterior (usando InventoryManager)
            minaManager.getInventoryManager().saveInventory(player); // salva o estado atual
            minaManager.getInventoryManager().restoreInventory(player); // restaura o anterior

            // Teleporta para o spawn principal
            String w = plugin.getConfig().getString("spawn-location.world", "world");
            double x = plugin.getConfig().getDouble("spawn-location.x", 0);
            double y = plugin.getConfig().getDouble("spawn-location.y", 80);
            double z = plugin.getConfig().getDouble("spawn-location.z", 0);
            float yaw = (float) plugin.getConfig().getDouble("spawn-location.yaw", 0);
            float pitch = (float) plugin.getConfig().getDouble("spawn-location.pitch", 0);

            Location spawn = new Location(Bukkit.getWorld(w), x, y, z, yaw, pitch);
            player.teleport(spawn);

            // Desativa modos especiais
            player.setAllowFlight(false);
            player.setFlying(false);

            // Mensagem de saída
            player.sendMessage("§eVocê saiu da sua mina — inventário restaurado e progresso salvo!");
        }
    }
}
