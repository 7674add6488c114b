/*
 * Pays out block-count milestones set under rewards.milestones, whose keys are exact totals.
 * handleMine calls this after every block with the new count, so a milestone fires on the block
 * that makes the count equal its key.
 */
package ValsaRen.managers;

import ValsaRen.ValsaRen_2;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class RewardManager {

    private final ValsaRen_2 plugin;

    public RewardManager(ValsaRen_2 plugin) {
        this.plugin = plugin;
    }

    /**
     * Verifica, concede e executa recompensas quando o jogador
     * atinge um marco (milestone) de blocos quebrados.
     */
    public void checkMilestone(Player player, int totalBlocks) {
        if (!plugin.getConfig().getBoolean("rewards.enabled")) return;

        Set<String> milestones = plugin.getConfig()
                .getConfigurationSection("rewards.milestones")
                .getKeys(false);

        // Matching compares text, so a key must be the plain number, for example 1000 and not
        // 1,000.
        if (!milestones.contains(String.valueOf(totalBlocks))) return;

        // Comandos executados
        if (plugin.getConfig().contains("rewards.milestones." + totalBlocks + ".commands")) {
            // Each command runs as the console with %player% replaced by the player's name. A cash
            // value, if one is set, is added through the cache manager rather than the economy.
            for (String cmd : plugin.getConfig().getStringList("rewards.milestones." + totalBlocks + ".commands")) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("%player%", player.getName()));
            }
        }

        // Recompensa em cash
        if (plugin.getConfig().contains("rewards.milestones." + totalBlocks + ".cash")) {
            double cash = plugin.getConfig().getDouble("rewards.milestones." + totalBlocks + ".cash");
            plugin.getCacheManager().addCash(player.getUniqueId(), cash);
        }
    }
}
