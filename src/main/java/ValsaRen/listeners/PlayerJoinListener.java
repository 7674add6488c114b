package ValsaRen.listeners;

import ValsaRen.ValsaRen_2;
import ValsaRen.objects.PlayerMine;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Sends a player who joins inside mina_test while owning a mine back to the configured spawn.
 */
public class PlayerJoinListener implements Listener {

    private final ValsaRen_2 plugin;

    public PlayerJoinListener(ValsaRen_2 plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Se ele já possuía uma mina e está no mundo da mina, força o retorno ao spawn
        PlayerMine mine = plugin.getMineDataManager().getMine(player.getUniqueId());
        // The world name is compared ignoring case. Players without a mine stay where they logged
        // in.
        if (mine != null && player.getWorld().getName().equalsIgnoreCase("mina_test")) {
            // Aplica o fluxo correto de saída da mina
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // Usa o fluxo central de saída da mina
                plugin.getMinaManager().leaveMine(player);

                // Teleporta para o spawn configurado
                String w = plugin.getConfig().getString("spawn-location.world");
                double x = plugin.getConfig().getDouble("spawn-location.x");
                double y = plugin.getConfig().getDouble("spawn-location.y");
                double z = plugin.getConfig().getDouble("spawn-location.z");
                // Yaw and pitch are read as doubles and narrowed to float. Missing keys read as 0.
                float yaw = (float) plugin.getConfig().getDouble("spawn-location.yaw");
                float pitch = (float) plugin.getConfig().getDouble("spawn-location.pitch");
                // If the world is not loaded, leaveMine has already run, but the player is not
                // moved and gets no message.
                if (Bukkit.getWorld(w) != null) {
                    player.teleport(new Location(Bukkit.getWorld(w), x, y, z, yaw, pitch));
                    player.setAllowFlight(false);
                    player.setFlying(false);
                    player.sendMessage("§eVocê saiu da mina e voltou ao spawn.");
                }
            }, 40L); // 40 ticks ≈ 2 segundos após o join
        }
    }
}
