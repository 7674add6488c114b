package ValsaRen;

import DL_Economy.DL_Economy_2;
import ValsaRen.objects.PlayerMine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.io.TempDir;
import standin.Console;

/** Starts the stand-in server as its console does, then loads ValsaRen from its plugin.yml. */
abstract class PluginTestBase {

    @TempDir
    File dir;
    Server server;
    ValsaRen_2 plugin;
    String[] worlds = {"world", "mina_test"};
    boolean economy = true;
    private ByteArrayOutputStream out;

    /** Each pair of texts is replaced in the shipped config.yml before the plug-in starts. */
    void start(String... configEdits) throws Exception {
        out = new ByteArrayOutputStream();
        server = Console.start(dir, new PrintStream(out, true, StandardCharsets.UTF_8), worlds);
        economy().setEnabled(economy);
        String config;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (int i = 0; i < configEdits.length; i += 2) config = config.replace(configEdits[i], configEdits[i + 1]);
        File data = new File(dir, "plugins/ValsaRen");
        data.mkdirs();
        Files.writeString(new File(data, "config.yml").toPath(), config);
        plugin = (ValsaRen_2) server.loadPlugin(getClass().getClassLoader());
    }

    String log() {
        return out.toString(StandardCharsets.UTF_8);
    }

    String mines() throws Exception {
        return Files.readString(new File(dir, "plugins/ValsaRen/mines.json").toPath());
    }

    Player join(String name) {
        return server.join(name, server.getWorld("world"));
    }

    /** The stack a player joining by joinWithStone holds, which the mine must give back. */
    final ItemStack stone = new ItemStack(Material.STONE, 3);

    Player joinWithStone(String name) {
        Player player = join(name);
        player.getInventory().addItem(stone);
        return player;
    }

    void run(Player player, String commandLine) {
        server.dispatchCommand(player, commandLine);
    }

    /** Joins, runs /mina and waits for the villager and flight. */
    Player inMine(String name) {
        Player player = join(name);
        run(player, "mina");
        server.tick(30);
        return player;
    }

    World privateWorld(Player player) {
        return server.getWorld("mina_test_" + player.getUniqueId().toString().substring(0, 8));
    }

    PlayerMine mine(Player player) {
        return plugin.getMineDataManager().getMine(player.getUniqueId());
    }

    /** A player with a mine standing in mina_test, where mining counts. */
    Player miner(String name) {
        Player player = inMine(name);
        player.teleport(new Location(server.getWorld("mina_test"), 0, -30, 5));
        return player;
    }

    /** The block becomes that material, then the player breaks it; unless cancelled it becomes AIR. */
    BlockBreakEvent breakBlock(Player player, int x, int y, int z, Material material) {
        Block block = player.getWorld().getBlockAt(x, y, z);
        block.setType(material, false);
        BlockBreakEvent event = server.callEvent(new BlockBreakEvent(block, player));
        if (!event.isCancelled()) block.setType(Material.AIR, true);
        return event;
    }

    List<Villager> villagers(World world) {
        return world.getEntities().stream().filter(e -> e instanceof Villager).map(e -> (Villager) e).toList();
    }

    double balance(Player player) {
        return economy().getEconomyManager().getBalance(player.getUniqueId(), "money");
    }

    void pay(Player player, double amount) {
        economy().getEconomyManager().addBalance(player.getUniqueId(), "money", amount);
    }

    DL_Economy_2 economy() {
        return (DL_Economy_2) server.getPluginManager().getPlugin("DL_Economy");
    }

    /** The code of the newest anti-macro challenge sent. */
    String challengeCode() {
        Matcher matcher = Pattern.compile("Digite §a/verificar (\\w{4}) §7para").matcher(log());
        String code = null;
        while (matcher.find()) code = matcher.group(1);
        return code;
    }
}
