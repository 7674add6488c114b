/*
 * Runs each player's private mine world. Entering copies the base world folder into a per-player
 * world, loads it and creates the upgrade NPC. It also creates and stores a level-1 mine record if
 * none exists, saves the inventory, hands out the pickaxe and teleports the player in. Leaving
 * saves the mine, restores the inventory, sends the player to the configured spawn and deletes the
 * world once it is empty. Each broken block feeds counters and pays money scaled by block level
 * and multiplier, and two upgrade paths spend balance to raise the mine level or the block level.
 */
package ValsaRen.managers;

import DL_Economy.DL_Economy_2;
import DL_Economy.managers.EconomyManager;

import ValsaRen.ValsaRen_2;
import ValsaRen.objects.PlayerMine;
import ValsaRen.utils.InventoryManager;
import ValsaRen.utils.UpgradeMenu;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MinaManager {

    private final ValsaRen_2 plugin;
    /**
     * Null when DL_Economy is missing or disabled at construction; handleMine then pays nothing
     * and shows no action bar, and both upgrade methods return without a message.
     */
    private final EconomyManager economyManager;
    private final InventoryManager inventoryManager;
    private final UpgradeNPCManager npcManager;
    private final UpgradeMenu upgradeMenu;

    /**
     * Creates the inventory, NPC and menu helpers once per manager and looks up DL_Economy a
     * single time here.
     */
    public MinaManager(ValsaRen_2 plugin) {
        this.plugin = plugin;
        this.inventoryManager = new InventoryManager(plugin);
        this.npcManager = new UpgradeNPCManager(plugin);
        this.upgradeMenu = new UpgradeMenu(plugin);

        // Integração direta com DL_Economy
        DL_Economy_2 eco = (DL_Economy_2) Bukkit.getPluginManager().getPlugin("DL_Economy");
        // The cast treats the plugin registered as DL_Economy as the DL_Economy_2 class. The check
        // runs only at construction, so if that plugin is enabled later it is not picked up.
        if (eco != null && eco.isEnabled()) {
            this.economyManager = eco.getEconomyManager();
            plugin.getLogger().info("\u2705 DL_Economy detectado e integrado com sucesso!");
        } else {
            this.economyManager = null;
            plugin.getLogger().warning("\u26a0 DL_Economy n\u00e3o encontrado \u2014 o sistema usar\u00e1 custos simulados.");
        }
    }

    // ====================================================
    // ENTRADA na mina
    // ====================================================
    public void enterMine(Player player) {
        UUID uuid = player.getUniqueId();
        // The name is the fixed prefix plus the first 8 characters of the UUID string, which is
        // its first hex group; leaveMine rebuilds the same name to find the world again.
        String worldName = "mina_test_" + uuid.toString().substring(0, 8);
        World world = Bukkit.getWorld(worldName);

        // Cria mundo privado se ainda não existir
        if (world == null) {
            // copyWorld does nothing when the target folder already exists, so a folder left on
            // disk but not loaded is loaded as it stands.
            File baseWorld = new File(Bukkit.getWorldContainer(), "mina_test");
            File newWorld = new File(Bukkit.getWorldContainer(), worldName);
            copyWorld(baseWorld, newWorld);
            world = loadWorld(worldName);

            // Cria o NPC automaticamente ao gerar o mundo
            npcManager.createNPCForWorld(world);
        }

        // Carrega ou cria dados da mina
        PlayerMine mine = plugin.getMineDataManager().getMine(uuid);
        if (mine == null) {
            // A new mine starts at level 1 and block level 1, with its two corners at fixed
            // coordinates in this player's world, and is written to disk straight away.
            mine = new PlayerMine(
                    uuid,
                    new Location(world, -6, -24, 3),
                    new Location(world, 22, -52, 15),
                    1
            );
            mine.setBlockLevel(1);
            plugin.getMineDataManager().saveMine(mine);
        }

        // Salva o inventário atual antes de entrar
        inventoryManager.saveInventory(player);

        // Entrega a picareta suprema
        givePickaxe(player);

        // Teleporta o jogador
        Location spawn = new Location(world, -37.8, -19, 10.9, -90, 6.3f);
        // The inventory was saved before givePickaxe cleared it, which is what lets leaveMine
        // restore it. The spawn is a fixed point in the player's world facing yaw -90.
        player.teleport(spawn);

        // Flight is turned on 10 ticks after the teleport (about half a second at 20 ticks per
        // second), not in the same tick.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            player.setAllowFlight(true);
            player.setFlying(true);
        }, 10L);

        player.sendMessage("\u00a7aVoc\u00ea entrou na sua mina privada!");
    }

    // ====================================================
    // Cópia e carregamento de mundo
    // ====================================================
    private void copyWorld(File source, File target) {
        // Without the base folder nothing is copied, but enterMine still goes on to load the
        // target name, which makes WorldCreator generate a new flat world under that name.
        if (!source.exists()) {
            plugin.getLogger().severe("\u274c Mundo base 'mina_test' n\u00e3o encontrado!");
            return;
        }

        // An existing target is reused untouched, which is why resetMineWorld deletes the folder
        // before calling this.
        if (target.exists()) {
            plugin.getLogger().info("\u267b\ufe0f Mundo " + target.getName() + " j\u00e1 existe, reutilizando...");
            return;
        }

        plugin.getLogger().info("\u26cf\ufe0f Clonando mapa base 'mina_test' -> " + target.getName());
        // Files.walk lists each directory before its contents, so mkdirs runs before any file is
        // copied into it. The target path is the source path minus the source prefix: for example,
        // mina_test/region/r.0.0.mca becomes target/region/r.0.0.mca, and the root itself maps to
        // an empty suffix, which is the target folder. A file that fails to copy is logged and the
        // rest continue.
        try (Stream<Path> paths = Files.walk(source.toPath())) {
            paths.forEach(path -> {
                try {
                    File dest = new File(target, path.toString().substring(source.toString().length()));
                    if (path.toFile().isDirectory()) {
                        dest.mkdirs();
                    } else {
                        Files.copy(path, dest.toPath());
                    }
                } catch (IOException e) {
                    plugin.getLogger().warning("Erro ao copiar arquivo: " + e.getMessage());
                }
            });
        } catch (IOException e) {
            plugin.getLogger().severe("Falha ao copiar mundo: " + e.getMessage());
        }

        // The copy carries the base world's uid.dat, and the server refuses to load a second world
        // with the same identifier; removing the file lets a new one be written on load.
        File uid = new File(target, "uid.dat");
        if (uid.exists()) uid.delete();
    }

    /**
     * Loads the world from its folder if one exists, or generates a flat normal world if not. It
     * then fixes the time at 6000 (midday), stops the daylight and weather cycles and mob
     * spawning, and turns off autosave. Returns null and logs when creation fails.
     */
    private World loadWorld(String name) {
        WorldCreator wc = new WorldCreator(name);
        wc.environment(World.Environment.NORMAL);
        wc.type(WorldType.FLAT);
        World world = wc.createWorld();
        if (world == null) {
            plugin.getLogger().severe("\u274c Falha ao carregar o mundo: " + name);
            return null;
        }

        // Otimiza desempenho
        world.setGameRule(GameRule.DO_DAYLIGHT_CYCLE, false);
        world.setGameRule(GameRule.DO_WEATHER_CYCLE, false);
        world.setGameRule(GameRule.DO_MOB_SPAWNING, false);
        world.setAutoSave(false);
        world.setTime(6000L);
        plugin.getLogger().info("\ud83d\udfe2 Mundo carregado com sucesso: " + name);
        return world;
    }

    // ====================================================
    // RESET de mundo
    // ====================================================
    public boolean resetMineWorld(World world, PlayerMine mine) {
        try {
            File baseWorld = new File(Bukkit.getWorldContainer(), "mina_test");
            File playerWorld = world.getWorldFolder();

            plugin.getLogger().info("\u267b\ufe0f Resetando mundo da mina: " + world.getName());
            // The world is unloaded before its folder is deleted and copied again from the base.
            // The server refuses to unload a world with players in it; the files are then left as
            // they are and false is returned.
            if (!Bukkit.unloadWorld(world, false)) {
                plugin.getLogger().warning("N\u00e3o foi poss\u00edvel descarregar o mundo: " + world.getName());
                return false;
            }
            // The delete must come first, because copyWorld leaves an existing target alone. The
            // world is then loaded again under the same folder name, but the World object passed
            // in stays unloaded, so callers must look the world up again by name.
            deleteWorldFolder(playerWorld);
            copyWorld(baseWorld, playerWorld);
            loadWorld(playerWorld.getName());
        } catch (Exception e) {
            plugin.getLogger().severe("Erro ao resetar mina: " + e.getMessage());
            return false;
        }
        return true;
    }

    // ====================================================
    // SAÍDA da mina
    // ====================================================
    public void leaveMine(Player player) {
        UUID uuid = player.getUniqueId();
        PlayerMine mine = plugin.getMineDataManager().getMine(uuid);
        // The record is already held in memory, and saving here rewrites the whole mines file.
        if (mine != null) plugin.getMineDataManager().saveMine(mine);

        // Puts back the inventory that enterMine saved and turns flight off before the player is
        // moved out of the mine world.
        inventoryManager.restoreInventory(player);
        player.setAllowFlight(false);
        player.setFlying(false);

        // Lê o spawn definido na config
        String w = plugin.getConfig().getString("spawn-location.world", "world");
        // Missing keys fall back to a world named world at 0, 80, 0 with yaw and pitch 0.
        double x = plugin.getConfig().getDouble("spawn-location.x", 0);
        double y = plugin.getConfig().getDouble("spawn-location.y", 80);
        double z = plugin.getConfig().getDouble("spawn-location.z", 0);
        float yaw = (float) plugin.getConfig().getDouble("spawn-location.yaw", 0);
        float pitch = (float) plugin.getConfig().getDouble("spawn-location.pitch", 0);

        player.teleport(new Location(Bukkit.getWorld(w), x, y, z, yaw, pitch));
        player.sendMessage("\u00a7eVoc\u00ea saiu da sua mina \u2014 progresso salvo!");

        // Descarrega e remove o mundo privado se ficar vazio
        String worldName = "mina_test_" + uuid.toString().substring(0, 8);
        // The check runs once, 100 ticks later (about 5 seconds). If anyone is still in the world
        // at that moment, the world is kept and is not checked again.
        World world = Bukkit.getWorld(worldName);
        if (world != null) {
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (world.getPlayers().isEmpty()) {
                    Bukkit.unloadWorld(world, false);
                    deleteWorldFolder(world.getWorldFolder());
                    plugin.getLogger().info("\ud83c\udf0c Mundo privado removido: " + worldName);
                }
            }, 100L);
        }
    }

    // ====================================================
    // SISTEMA DE MINERAÇÃO
    // ====================================================
    public void handleMine(Player player) {
        UUID uuid = player.getUniqueId();
        // The block count, its milestones and 1 XP come even when the player has no mine or nothing
        // is paid.
        plugin.getCacheManager().addBloco(uuid);
        plugin.getRewardManager().checkMilestone(player, plugin.getCacheManager().getBlocos(uuid));
        plugin.getLevelManager().addXP(player, 1);

        PlayerMine mine = plugin.getMineDataManager().getMine(uuid);
        if (mine == null) return;

        // Pay rises linearly with block level, from 5 at level 1 to 135 at level 10, using the
        // factor (level - 1) / 9. For example, level 4 gives 5 + 130 * 3/9 = 48.33. The total
        // multiplier then scales this, so at 2.0 the player is paid 96.67, shown in the action bar
        // to two decimals.
        double baseMoney = 5;
        double maxMoney = 135;
        double blockFactor = (mine.getBlockLevel() - 1) / 9.0; // progresso entre 0.0 e 1.0
        double reward = baseMoney + (maxMoney - baseMoney) * blockFactor;

        double multiplier = plugin.getMultiplierManager().getTotalMultiplier(player);
        double finalMoney = reward * multiplier;

        if (economyManager != null) {
            economyManager.addBalance(uuid, "money", finalMoney);
            player.sendActionBar("\u00a7a+" + String.format("%.2f", finalMoney) + " coins");
        }
    }

    /**
     * Deletes in reverse path order, so each file and subfolder comes before its parent and every
     * folder is already empty when its own turn comes. Failed deletes are not reported; only a
     * failure to walk the tree is logged.
     */
    private void deleteWorldFolder(File folder) {
        try (Stream<Path> paths = Files.walk(folder.toPath())) {
            paths
                    .sorted((a, b) -> b.compareTo(a))
                    .forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            plugin.getLogger().warning("Erro ao deletar mundo: " + e.getMessage());
        }
    }

    // ====================================================
    // UPGRADE DE MINA
    // ====================================================
    public void upgradeMine(Player player, int amount) {
        // Tries up to amount level-ups in a row and stops at level 10 or as soon as the balance
        // falls short. Levels already bought stay bought, and each one is saved as it happens.
        // With no mine or no economy it returns without a message.
        PlayerMine mine = plugin.getMineDataManager().getMine(player.getUniqueId());
        if (mine == null || economyManager == null) return;

        for (int i = 0; i < amount; i++) {
            int level = mine.getLevel();
            if (level >= 10) {
                player.sendMessage("\u00a7eSua mina j\u00e1 est\u00e1 no n\u00edvel m\u00e1ximo!");
                break;
            }

            double baseCost = plugin.getConfig().getDouble("blocks-upgrade.base-cost", 5000);
            double multiplier = plugin.getConfig().getDouble("blocks-upgrade.multiplier", 1.5);
            // The cost grows with the current level as base * multiplier^(level - 1). With the
            // defaults 5000 and 1.5, going from level 1 to 2 costs 5000 and from level 3 to 4
            // costs 11250.
            double cost = baseCost * Math.pow(multiplier, (level - 1));

            double saldo = economyManager.getBalance(player.getUniqueId(), "money");
            if (saldo < cost) {
                player.sendMessage("\u00a7cVoc\u00ea precisa de \u00a76" + format(cost) + " money \u00a7cpara upar!");
                break;
            }

            economyManager.removeBalance(player.getUniqueId(), "money", cost);
            mine.upgrade();
            plugin.getMineDataManager().saveMine(mine);

            player.sendMessage("\u00a7a\u26cf Mina aprimorada para o n\u00edvel \u00a7e" + mine.getLevel());
            player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1.2f);
        }
    }
    // ============================================================
    // SISTEMA DE UPGRADE DE BLOCOS — Usa base-cost e multiplier
    // ============================================================
    public void upgradeMineBlocks(Player player) {
        PlayerMine mine = plugin.getMineDataManager().getMine(player.getUniqueId());
        if (mine == null || economyManager == null) return;

        // Ten is the cap, matching the 1-to-10 range over which handleMine scales the per-block
        // pay.
        int blockLevel = mine.getBlockLevel();
        if (blockLevel >= 10) {
            player.sendMessage("\u00a7eSeus blocos j\u00e1 est\u00e3o no n\u00edvel m\u00e1ximo!");
            return;
        }

        // Lê custo base e multiplicador do config
        double baseCost = plugin.getConfig().getDouble("blocks-upgrade.base-cost", 7500);
        double multiplier = plugin.getConfig().getDouble("blocks-upgrade.multiplier", 1.5);

        // Fórmula progressiva (baseado no nível atual)
        double cost = baseCost * Math.pow(multiplier, (blockLevel - 1));

        // With the defaults 7500 and 1.5, going from block level 2 to 3 costs 7500 * 1.5 = 11250.
        // Only one level is bought per call.
        double saldo = economyManager.getBalance(player.getUniqueId(), "money");
        if (saldo < cost) {
            player.sendMessage("\u00a7cVoc\u00ea precisa de \u00a76" + format(cost) + " money \u00a7cpara upar seus blocos!");
            return;
        }

        economyManager.removeBalance(player.getUniqueId(), "money", cost);
        mine.upgradeBlockLevel();
        plugin.getMineDataManager().saveMine(mine);

        player.sendMessage("\u00a7b\u2728 Blocos evolu\u00eddos com sucesso!");
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1.4f);
    }


    // ====================================================
    // MENU DE UPGRADE
    // ====================================================
    public void openUpgradeMenu(Player player) {
        // The menu opens only for players who have a mine record, and enterMine is what creates
        // one.
        PlayerMine mine = plugin.getMineDataManager().getMine(player.getUniqueId());
        if (mine == null) {
            player.sendMessage("\u00a7cVoc\u00ea n\u00e3o possui uma mina!");
            return;
        }
        upgradeMenu.open(player);
    }

    // ====================================================
    // Getters
    // ====================================================
    public UpgradeMenu getUpgradeMenu() {
        return upgradeMenu;
    }

    public InventoryManager getInventoryManager() {
        return inventoryManager;
    }

    // ====================================================
    // PICARETA SUPREMA
    // ====================================================
    private void givePickaxe(Player player) {
        // Empties the whole inventory, which enterMine saved beforehand, and gives one unbreakable
        // netherite pickaxe with Efficiency at Integer.MAX_VALUE; the true flag lets the level
        // pass the normal cap.
        player.getInventory().clear();
        ItemStack pickaxe = new ItemStack(Material.NETHERITE_PICKAXE);
        ItemMeta meta = pickaxe.getItemMeta();
        meta.setDisplayName("\u00a76\u00a7lPicareta Suprema");
        meta.setUnbreakable(true);
        meta.addEnchant(Enchantment.EFFICIENCY, Integer.MAX_VALUE, true);
        pickaxe.setItemMeta(meta);
        player.getInventory().addItem(pickaxe);
    }

    // ====================================================
    // Formatador numérico (para exibição bonita de money)
    // ====================================================
    private String format(double value) {
        // Divides by 1000 per step up to T, then prints one decimal. For example, 1,500,000
        // becomes 1.5M and 950 stays 950.0, while values past 1000T stay in T, so 2e15 gives
        // 2000.0T.
        String[] suffix = {"", "K", "M", "B", "T"};
        int index = 0;
        while (value >= 1000 && index < suffix.length - 1) {
            value /= 1000;
            index++;
        }
        return String.format("%.1f%s", value, suffix[index]);
    }
}
