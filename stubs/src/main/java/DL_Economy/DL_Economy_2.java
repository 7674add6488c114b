// Stand-in for the DL_Economy plug-in: hands out its EconomyManager and NumberFormatter.
package DL_Economy;

import DL_Economy.managers.EconomyManager;
import DL_Economy.utils.NumberFormatter;

import org.bukkit.plugin.java.JavaPlugin;

public class DL_Economy_2 extends JavaPlugin {

    private final EconomyManager economyManager = new EconomyManager();
    private final NumberFormatter formatter = new NumberFormatter();

    public EconomyManager getEconomyManager() { return economyManager; }
    public NumberFormatter getFormatter() { return formatter; }
}
