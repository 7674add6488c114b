/*
 * Bukkit plugin entry point that builds the mine, level, multiplier, reward, cache and anti-macro
 * managers and exposes them through getters to the commands and listeners it registers, each of
 * which receives this object in its constructor. onLoad publishes the static instance. onEnable
 * writes the default config, then hooks the DL_Economy formatter when available and registers the
 * PlaceholderAPI expansion when that plugin is present. It also starts a repeating asynchronous
 * save of mine data. onDisable saves mine data once more so the last changes since the autosave
 * are written.
 */
package ValsaRen;

import DL_Economy.DL_Economy_2;
import DL_Economy.utils.NumberFormatter;

import ValsaRen.commands.FlyCommand;
import ValsaRen.commands.MinaCommand;
import ValsaRen.commands.MinaUpgradeCommand;
import ValsaRen.commands.SpawnCommand;
import ValsaRen.commands.VerificarCommand;
import ValsaRen.listeners.BlockMineListener;
import ValsaRen.listeners.PlayerJoinListener;
import ValsaRen.listeners.PlayerQuitListener;
import ValsaRen.listeners.UpgradeNPCListener;
import ValsaRen.managers.AntiMacroManager;
import ValsaRen.managers.CacheManager;
import ValsaRen.managers.LevelManager;
import ValsaRen.managers.MinaManager;
import ValsaRen.managers.MineDataManager;
import ValsaRen.managers.MultiplierManager;
import ValsaRen.managers.RewardManager;
import ValsaRen.placeholders.MinaPlaceholders;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class ValsaRen_2 extends JavaPlugin {

    /**
     * Set in onLoad, which Bukkit calls before onEnable, so getInstance is non-null by the time
     * any manager, command or listener exists.
     */
    private static ValsaRen_2 instance;
    private MinaManager minaManager;
    private LevelManager levelManager;
    private MultiplierManager multiplierManager;
    private RewardManager rewardManager;
    private CacheManager cacheManager;
    private MineDataManager mineDataManager;
    private AntiMacroManager antiMacroManager;

    /**
     * Stays null when DL_Economy is missing or disabled at enable time, so callers of
     * getEconomyFormatter must handle null.
     */
    private NumberFormatter economyFormatter;

    @Override
    public void onLoad() {
        instance = this;
    }

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only if none exists yet, before anything reads settings
        // such as the spawn location.
        saveDefaultConfig();
        getLogger().info("§aAtivando ValsaRen PRO...");

        DL_Economy_2 economyPlugin = (DL_Economy_2) Bukkit.getPluginManager().getPlugin("DL_Economy");
        if (economyPlugin != null && economyPlugin.isEnabled()) {
            economyFormatter = economyPlugin.getFormatter();
            getLogger().info("§aDL_Economy detectado — integração de formatador ativa!");
        } else {
            getLogger().warning("§cDL_Economy não encontrado! Formatador desativado.");
        }

        // All managers are assigned before any command or listener is registered, so no handler
        // can run while a getter still returns null.
        mineDataManager = new MineDataManager(this);
        cacheManager = new CacheManager();
        levelManager = new LevelManager(this);
        multiplierManager = new MultiplierManager(this);
        rewardManager = new RewardManager(this);
        minaManager = new MinaManager(this);
        antiMacroManager = new AntiMacroManager(this);

        // Each name must be declared in plugin.yml; otherwise getCommand returns null and enabling
        // fails here.
        getCommand("mina").setExecutor(new MinaCommand(this));
        getCommand("spawn").setExecutor(new SpawnCommand(this));
        getCommand("fly").setExecutor(new FlyCommand(this));
        getCommand("verificar").setExecutor(new VerificarCommand(this));
        getCommand("minaupgrade").setExecutor(new MinaUpgradeCommand(this));

        Bukkit.getPluginManager().registerEvents(new PlayerJoinListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerQuitListener(this), this);
        Bukkit.getPluginManager().registerEvents(new BlockMineListener(this), this);
        Bukkit.getPluginManager().registerEvents(new UpgradeNPCListener(this), this);

        // Only checks that PlaceholderAPI is installed, not whether it is enabled.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new MinaPlaceholders(this).register();
            getLogger().info("§aPlaceholderAPI detectado e integrado!");
        }

        // Runs off the main thread, so saveAll executes concurrently with gameplay. Any exception
        // is caught and logged with its message.
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, () -> {
            try {
                mineDataManager.saveAll();
                getLogger().info("§e[AutoSave] Minas salvas automaticamente.");
            } catch (Exception e) {
                getLogger().warning("Falha ao salvar minas automaticamente: " + e.getMessage());
            }
        }, 20L * 60 * 5, 20L * 60 * 5);

        getLogger().info("§aValsaRen PRO iniciado com sucesso!");
    }

    @Override
    public void onDisable() {
        getLogger().warning("§eSalvando dados antes de desligar...");
        // The null check covers an onEnable that failed before the mine data manager was created.
        if (mineDataManager != null) mineDataManager.saveAll();
        getLogger().severe("§cValsaRen PRO desligado.");
    }

    public static ValsaRen_2 getInstance() {
        return instance;
    }

    public MinaManager getMinaManager() { return minaManager; }
    public LevelManager getLevelManager() { return levelManager; }
    public MultiplierManager getMultiplierManager() { return multiplierManager; }
    public RewardManager getRewardManager() { return rewardManager; }
    public CacheManager getCacheManager() { return cacheManager; }
    public MineDataManager getMineDataManager() { return mineDataManager; }
    public AntiMacroManager getAntiMacroManager() { return antiMacroManager; }
    public NumberFormatter getEconomyFormatter() { return economyFormatter; }
}
