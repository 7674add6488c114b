/*
 * Computes a player's money multiplier as a product of config values. It returns 1.0 when
 * multipliers.enabled is off. Otherwise it is the global multiplier times each permission
 * multiplier the player holds times each time window that contains the current hour; handleMine
 * scales each block's pay by the result.
 */
package ValsaRen.managers;

import ValsaRen.ValsaRen_2;

import java.time.LocalTime;

import org.bukkit.entity.Player;

public class MultiplierManager {

    private final ValsaRen_2 plugin;

    public MultiplierManager(ValsaRen_2 plugin) {
        this.plugin = plugin;
    }

    /**
     * Calcula o multiplicador total aplicado ao jogador
     * baseado em permissões, horário e multiplicador global.
     */
    public double getTotalMultiplier(Player player) {
        double multi = 1.0;

        // Se o sistema de multiplicadores estiver desativado, retorna 1.0
        if (!plugin.getConfig().getBoolean("multipliers.enabled"))
            return multi;

        // Multiplicador global (config root)
        multi *= plugin.getConfig().getDouble("global-multiplier", 1.0);

        // Multiplicadores por permissão
        if (plugin.getConfig().contains("multipliers.permissions")) {
            for (String perm : plugin.getConfig()
                    .getConfigurationSection("multipliers.permissions")
                    .getKeys(false)) {

                if (player.hasPermission(perm)) {
                    // Permission keys are the permission nodes themselves, and each one the player
                    // holds multiplies in, so holding nodes set to 2.0 and 1.5 gives 3.0 on top of
                    // the global value.
                    multi *= plugin.getConfig().getDouble("multipliers.permissions." + perm);
                }
            }
        }

        // Multiplicadores por horário
        if (plugin.getConfig().getBoolean("multipliers.time-based.enabled")) {
            for (String range : plugin.getConfig()
                    .getConfigurationSection("multipliers.time-based.schedule")
                    .getKeys(false)) {

                // Keys are start-end hours, both inclusive, checked against the server's local
                // clock: 18-22 matches 18:00 to 22:59. With a global value of 1.5, a 2.0
                // permission and this window at 1.2, the result at 20:00 is 3.6.
                String[] parts = range.split("-");
                int start = Integer.parseInt(parts[0]);
                int end = Integer.parseInt(parts[1]);
                int hour = LocalTime.now().getHour();

                if (hour >= start && hour <= end) {
                    multi *= plugin.getConfig().getDouble("multipliers.time-based.schedule." + range);
                }
            }
        }

        return multi;
    }
}
