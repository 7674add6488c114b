/*
 * Adds level-up logic driven by the config on top of the cache's XP and level values. Adding XP
 * stores the new total, then compares it with the requirement configured under levels.requirements
 * for the player's current level.
 */
package ValsaRen.managers;

import ValsaRen.ValsaRen_2;

import java.util.UUID;

import org.bukkit.entity.Player;

public class LevelManager {

    private final ValsaRen_2 plugin;

    public LevelManager(ValsaRen_2 plugin) {
        this.plugin = plugin;
    }

    public int getLevel(UUID uuid) {
        return plugin.getCacheManager().getLevel(uuid);
    }

    public double getXP(UUID uuid) {
        return plugin.getCacheManager().getXP(uuid);
    }

    public void addXP(Player player, double amount) {
        UUID uuid = player.getUniqueId();
        double newXP = getXP(uuid) + amount;
        // The total is truncated to a whole number, so adding 2.9 to 10 stores 12.
        plugin.getCacheManager().setXP(uuid, (int) newXP);

        checkLevelUp(player);
    }

    private void checkLevelUp(Player player) {
        UUID uuid = player.getUniqueId();
        int currentLevel = getLevel(uuid);

        if (!plugin.getConfig().getBoolean("levels.enabled")) return;

        // tem requisito cadastrado?
        if (!plugin.getConfig().getConfigurationSection("levels.requirements").contains(String.valueOf(currentLevel))) return;

        int requiredXP = plugin.getConfig().getInt("levels.requirements." + currentLevel);

        // At most one level is gained per call: with requirements 100 at level 1 and 250 at level
        // 2, jumping to 300 XP reaches level 2 only, until the next XP gain checks again.
        if (getXP(uuid) >= requiredXP) {
            plugin.getCacheManager().setLevel(uuid, currentLevel + 1);
            player.sendMessage(player.getName() + " subiu para o nível " + (currentLevel + 1));
        }
    }

    // Pega o bônus configurado de um level
    public double getLevelBonus(int level) {
        if (!plugin.getConfig().contains("levels.level-bonus." + level)) return 0;
        return plugin.getConfig().getDouble("levels.level-bonus." + level);
    }
}
