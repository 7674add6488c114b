/*
 * Sends a player to the spawn location configured under spawn-location after restoring their
 * inventory, and switches flight off on arrival. teleportToSpawn is public so other code can send
 * players to spawn the same way.
 */
package ValsaRen.commands;

import ValsaRen.ValsaRen_2;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SpawnCommand implements CommandExecutor {

    private final ValsaRen_2 plugin;

    public SpawnCommand(ValsaRen_2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player player) {
            teleportToSpawn(player);
            return true;
        }
        sender.sendMessage("§cApenas jogadores podem usar este comando.");
        return true;
    }

    public void teleportToSpawn(Player player) {

        // The inventory is restored before the world check, so it is restored even when the
        // configured world is missing and no teleport happens.
        plugin.getMinaManager().getInventoryManager().restoreInventory(player);

        // Missing keys fall back to world "world" at 0, 64, 0 with yaw and pitch 0; yaw and pitch
        // are read as doubles and cast to float for Location.
        String worldName = plugin.getConfig().getString("spawn-location.world", "world");
        double x = plugin.getConfig().getDouble("spawn-location.x", 0);
        double y = plugin.getConfig().getDouble("spawn-location.y", 64);
        double z = plugin.getConfig().getDouble("spawn-location.z", 0);
        float yaw = (float) plugin.getConfig().getDouble("spawn-location.yaw", 0);
        float pitch = (float) plugin.getConfig().getDouble("spawn-location.pitch", 0);

        if (Bukkit.getWorld(worldName) == null) {
            player.sendMessage("§cO mundo configurado para o spawn não existe!");
            return;
        }

        Location spawn = new Location(Bukkit.getWorld(worldName), x, y, z, yaw, pitch);
        player.teleport(spawn);
        // Clears flight after the teleport so flight granted by /fly inside the mine does not
        // carry over to spawn.
        player.setAllowFlight(false);
        player.setFlying(false);

        player.sendMessage("§aVocê voltou ao spawn principal!");
    }
}
