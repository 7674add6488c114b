// The stand-in server as a program: a plain stand-in for a Minecraft server and its players'
// clients. Its working directory is the world container. It loads the worlds named on its command
// line, the DL_Economy and PlaceholderAPI stand-ins and each jar in plugins/, then runs one console
// line at a time between ticks until "stop" or the end of input.
package standin;

import DL_Economy.DL_Economy_2;
import me.clip.placeholderapi.PlaceholderAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Comparator;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;

public class Console {

    private final Server server;

    private Console(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        Server server = start(new File("."), System.out, args);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                server.loadPlugin(new URLClassLoader(new URL[]{jar.toURI().toURL()}, Console.class.getClassLoader()));
            } catch (Exception e) {
                server.print("[Server] could not load " + jar.getName() + ": " + e);
            }
        }
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (line.isBlank()) continue;
            try {
                console.run(line.trim());
            } catch (Exception e) {
                server.print("error: " + e);
            }
        }
        server.disablePlugins();
        server.print("[Server] stopped");
    }

    /**
     * A server in that world container with the worlds loaded (a missing one is made with a blank
     * level.dat) and the DL_Economy and PlaceholderAPI stand-ins enabled.
     */
    public static Server start(File container, PrintStream out, String... worlds) throws IOException {
        Server server = new Server(container, out);
        for (String name : worlds) {
            File folder = new File(container, name);
            if (!folder.exists() && folder.mkdirs()) new File(folder, "level.dat").createNewFile();
            new WorldCreator(name).createWorld();
        }
        server.enablePlugin(new DL_Economy_2(), standIn("DL_Economy", DL_Economy_2.class));
        server.enablePlugin(new PlaceholderAPI(), standIn("PlaceholderAPI", PlaceholderAPI.class));
        return server;
    }

    private static PluginDescriptionFile standIn(String name, Class<?> main) {
        return new PluginDescriptionFile(Map.of("name", name, "version", "stand-in", "main", main.getName()));
    }

    private void run(String line) throws InterruptedException {
        if (line.startsWith("/")) {
            say(line + ": " + server.dispatchCommand(server.getConsoleSender(), line.substring(1)));
            return;
        }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "join" -> server.join(a[1], world(a.length > 2 ? a[2] : "world"));
            case "quit" -> server.quit(player(a[1]));
            case "perm" -> {
                player(a[1]).addPermission(a[2]);
                say(a[1] + " has " + a[2]);
            }
            case "gamemode" -> {
                player(a[1]).setGameMode(GameMode.valueOf(a[2].toUpperCase()));
                say(a[1] + " is in " + player(a[1]).getGameMode());
            }
            case "tp" -> say("teleported: " + player(a[1]).teleport(new Location(world(a[2]), d(a[3]), d(a[4]), d(a[5]))));
            case "setblock" -> {
                world(a[1]).getBlockAt(i(a[2]), i(a[3]), i(a[4])).setType(Material.valueOf(a[5].toUpperCase()), false);
                run("block " + a[1] + " " + a[2] + " " + a[3] + " " + a[4]);
            }
            case "block" -> say(world(a[1]).getBlockAt(i(a[2]), i(a[3]), i(a[4])).getType().toString());
            case "break" -> breakBlock(player(a[1]), i(a[2]), i(a[3]), i(a[4]));
            case "damage" -> result(new EntityDamageEvent(player(a[1]), EntityDamageEvent.DamageCause.valueOf(a[2].toUpperCase())));
            case "interact" -> interact(player(a[1]));
            case "kill" -> kill(world(a[1]));
            case "click" -> result(new InventoryClickEvent(view(a[1]), i(a[2]), ClickType.valueOf(a[3].toUpperCase())));
            case "drag" -> result(new InventoryDragEvent(view(a[1])));
            case "view" -> {
                say("view: " + view(a[1]).getTitle());
                items(view(a[1]).getTopInventory());
            }
            case "inv" -> items(player(a[1]).getInventory());
            case "info" -> {
                Player p = player(a[1]);
                say(p.getName() + ": " + p.getLocation() + ", allow-flight " + p.getAllowFlight() + ", flying "
                        + p.isFlying() + ", " + p.getGameMode() + ", online " + p.isOnline());
            }
            case "entities" -> world(a[1]).getEntities().forEach(e -> say(e.getType() + " " + e.getCustomName() + " at "
                    + e.getLocation() + (e instanceof Villager v ? " " + v.getProfession() : "") + " " + e.getFlags()));
            case "pay", "balance" -> {
                if (a[0].equals("pay")) economy().getEconomyManager().addBalance(player(a[1]).getUniqueId(), "money", d(a[2]));
                say(a[1] + " money: " + economy().getEconomyManager().getBalance(player(a[1]).getUniqueId(), "money"));
            }
            case "papi" -> say(PlaceholderAPI.setPlaceholders(player(a[1]), line.split("\\s+", 3)[2]));
            case "tick" -> {
                server.tick(Long.parseLong(a[1]));
                say("ticked " + a[1]);
            }
            case "sleep" -> {
                // Only wall-clock time passes, since the scheduler moves on tick lines alone.
                Thread.sleep(Long.parseLong(a[1]));
                say("slept " + a[1] + " ms");
            }
            default -> {
                if (a.length < 2 || !a[1].startsWith("/")) throw new IllegalArgumentException("unknown line: " + line);
                say(line + ": " + server.dispatchCommand(player(a[0]), line.substring(line.indexOf('/') + 1)));
            }
        }
    }

    private void breakBlock(Player player, int x, int y, int z) {
        Block block = player.getWorld().getBlockAt(x, y, z);
        Material type = block.getType();
        BlockBreakEvent event = server.callEvent(new BlockBreakEvent(block, player));
        // The block becomes air, but nothing drops and no experience spawns whatever the event
        // says; the values are only printed.
        if (!event.isCancelled()) block.setType(Material.AIR, true);
        say((event.isCancelled() ? "cancelled " : "broken ") + type + ", drops " + event.isDropItems() + ", exp " + event.getExpToDrop());
    }

    private void interact(Player player) {
        // Takes the nearest other entity in the world at any distance, not the one a client would
        // report as clicked.
        Entity nearest = player.getWorld().getEntities().stream().filter(e -> e != player)
                .min(Comparator.comparingDouble(e -> e.getLocation().distanceSquared(player.getLocation())))
                .orElseThrow(() -> new IllegalArgumentException("no entity near " + player.getName()));
        result(new PlayerInteractEntityEvent(player, nearest));
    }

    private void kill(World world) {
        for (Entity entity : world.getEntities()) {
            if (entity instanceof Villager villager) {
                // The villager is marked removed before its death event is called, and no drops or
                // experience follow.
                villager.remove();
                result(new EntityDeathEvent(villager));
            }
        }
    }

    private void result(Event event) {
        say(event.getClass().getSimpleName() + (server.callEvent(event).isCancelled() ? " cancelled" : " not cancelled"));
    }

    private void items(Inventory inventory) {
        ItemStack[] contents = inventory.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null) say("  " + slot + ": " + contents[slot]);
        }
    }

    private void say(String text) {
        server.print("> " + text);
    }

    private World world(String name) {
        World world = server.getWorld(name);
        if (world == null) throw new IllegalArgumentException("no world " + name);
        return world;
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    private InventoryView view(String name) {
        InventoryView view = player(name).getOpenInventory();
        if (view == null) throw new IllegalArgumentException(name + " has no open view");
        return view;
    }

    private DL_Economy_2 economy() {
        return (DL_Economy_2) server.getPluginManager().getPlugin("DL_Economy");
    }

    private static int i(String text) { return Integer.parseInt(text); }
    private static double d(String text) { return Double.parseDouble(text); }
}
