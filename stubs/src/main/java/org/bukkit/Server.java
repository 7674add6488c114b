// Stand-in for a Minecraft server: loaded worlds, online players, plug-ins loaded from their
// plugin.yml, listeners, commands and a tick scheduler that only moves when tick(n) is called.
// Whatever players are sent and plug-ins log is printed to the stream it is given.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final File worldContainer;
    private final PrintStream out;
    private final Logger logger;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    /** Every player that ever joined, by name; the online ones are flagged so. */
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    /** Becomes the server behind Bukkit. */
    public Server(File worldContainer, PrintStream out) {
        this.worldContainer = worldContainer;
        this.out = out;
        this.logger = newLogger("Server");
        Bukkit.setServer(this);
    }

    public void print(String line) {
        out.println(line);
    }

    public Logger newLogger(String name) {
        Logger log = Logger.getAnonymousLogger();
        log.setUseParentHandlers(false);
        log.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + name + "] " + record.getLevel() + ": " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return log;
    }

    // ---------------------------------------------------------------- plug-ins

    /** Loads the plug-in that the loader's plugin.yml names, then enables it. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("plugin.yml not found");
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                .getDeclaredConstructor().newInstance();
        enablePlugin(plugin, description);
        return plugin;
    }

    /** Registers the plug-in and its commands, then calls onLoad and onEnable. */
    public void enablePlugin(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(this, description);
        pluginManager.addPlugin(plugin);
        description.getCommands().forEach((name, settings) -> commands.put(name.toLowerCase(),
                new PluginCommand(name, plugin, settings == null ? null : (String) settings.get("permission"))));
        print("[Server] Loading " + plugin.getName() + " " + description.getVersion());
        // Bukkit runs onLoad for every plug-in before enabling any, but here each plug-in is
        // loaded and enabled in one step.
        plugin.onLoad();
        plugin.setEnabled(true);
        plugin.onEnable();
    }

    public void disablePlugins() {
        // Plug-ins are disabled in load order here, whereas Bukkit disables them in reverse order.
        for (Plugin plugin : pluginManager.getPlugins()) {
            if (plugin instanceof JavaPlugin javaPlugin && javaPlugin.isEnabled()) {
                javaPlugin.onDisable();
                javaPlugin.setEnabled(false);
            }
        }
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public Logger getLogger() { return logger; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public File getWorldContainer() { return worldContainer; }

    public <T extends Event> T callEvent(T event) {
        return pluginManager.callEvent(event);
    }

    public void tick(long ticks) {
        scheduler.tick(ticks);
    }

    /** Runs a command line by its plug-in's executor; a console line no plug-in registered is only printed. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            if (sender instanceof Player) sender.sendMessage("Unknown command. Type \"/help\" for help.");
            else print("[Server] console ran: " + commandLine);
            return sender == console;
        }
        if (command.getPermission() != null && !sender.hasPermission(command.getPermission())) {
            sender.sendMessage("§cI'm sorry, but you do not have permission to perform this command.");
            return true;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * Players are not sent the message here, and the count covers every online player, whereas
     * Bukkit delivers it to holders of the user broadcast permission and counts those.
     */
    public int broadcastMessage(String message) {
        print("[Broadcast] " + message);
        return getOnlinePlayers().size();
    }

    // ---------------------------------------------------------------- worlds

    /** Loads the world of that folder, creating the folder if absent; a loaded world is returned as it is. */
    public World createWorld(WorldCreator creator) {
        World world = worlds.get(creator.name());
        if (world != null) return world;
        File folder = new File(worldContainer, creator.name());
        folder.mkdirs();
        world = new World(creator.name(), folder);
        worlds.put(world.getName(), world);
        print("[Server] world loaded: " + world.getName());
        callEvent(new WorldLoadEvent(world));
        return world;
    }

    /** Refused, as on a real server, while players are in the world. */
    public boolean unloadWorld(World world, boolean save) {
        // Unlike Bukkit, the main world may be unloaded here, and the result of the unload event
        // is not checked.
        if (world == null || worlds.get(world.getName()) != world || !world.getPlayers().isEmpty()) return false;
        callEvent(new WorldUnloadEvent(world));
        worlds.remove(world.getName());
        print("[Server] world unloaded: " + world.getName());
        return true;
    }

    /**
     * Names must match in case here, whereas Bukkit looks worlds up ignoring case.
     */
    public World getWorld(String name) {
        return worlds.get(name);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    // ---------------------------------------------------------------- players

    /** Connects the player at 0,64,0 of the world; a returning player keeps inventory and permissions. */
    public Player join(String name, World world) {
        Location location = new Location(world, 0, 64, 0);
        Player player = players.get(name);
        if (player == null) {
            player = new Player(name, location);
            players.put(name, player);
        } else {
            player.teleport(location);
        }
        player.setOnline(true);
        print("[Server] " + name + " joined " + world.getName());
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        if (!player.isOnline()) return;
        callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
        print("[Server] " + player.getName() + " left");
    }

    /** A player that has joined, online or not. */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    /**
     * Case must match here, whereas Bukkit's exact player lookup ignores case.
     */
    public Player getPlayerExact(String name) {
        Player player = players.get(name);
        return player != null && player.isOnline() ? player : null;
    }

    public List<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }
}
