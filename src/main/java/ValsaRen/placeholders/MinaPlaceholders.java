/*
 * Registers a PlaceholderAPI expansion under the identifier "dlmina", so text such as
 * %dlmina_cash% is resolved by onPlaceholderRequest. Each value is read per request from the
 * plugin's cache, level and multiplier managers or from its config. persist returning true keeps
 * the expansion registered when PlaceholderAPI reloads.
 */
package ValsaRen.placeholders;

import ValsaRen.ValsaRen_2;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class MinaPlaceholders extends PlaceholderExpansion {

    private final ValsaRen_2 plugin;

    public MinaPlaceholders(ValsaRen_2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "dlmina";
    }

    @Override
    public String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player p, String params) {
        // With no player there is nothing to look up, so an empty string is returned. An
        // unrecognised key returns null, which PlaceholderAPI treats as an unknown placeholder.
        if (p == null) return "";

        // The key is lowercased first, so "CASH" and "cash" both match.
        switch (params.toLowerCase()) {
            case "blocos":
                return String.valueOf(plugin.getCacheManager().getBlocos(p.getUniqueId()));

            case "level":
                return String.valueOf(plugin.getLevelManager().getLevel(p.getUniqueId()));

            case "cash":
                // 🔥 Formata com 2 casas decimais e sem "E"
                return String.format("%.2f", plugin.getCacheManager().getCash(p.getUniqueId()));

            case "xp":
                return String.valueOf(plugin.getCacheManager().getXP(p.getUniqueId()));

            case "xp_needed":
                int level = plugin.getLevelManager().getLevel(p.getUniqueId());
                // The requirement is looked up under levels.requirements.<current level>. For
                // example, level 3 reads levels.requirements.3, and a missing key gives getInt's
                // default of 0.
                return String.valueOf(plugin.getConfig().getInt("levels.requirements." + level));

            // 🔥 multiplicador total do player formatado
            case "multiplier":
                // The %.2f format gives two decimals, so a total of 1.5 is shown as "1.50".
                return String.format("%.2f", plugin.getMultiplierManager().getTotalMultiplier(p));

            default:
                return null;
        }
    }
}
