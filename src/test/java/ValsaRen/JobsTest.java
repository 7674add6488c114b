/*
 * Runs each player-facing job of the plug-in end to end on the test server that PluginTestBase
 * starts. Commands are dispatched as players or as the console, events are fired by hand, and
 * ticks are advanced to reach scheduled tasks. Results are read back from the console log text,
 * mines.json on disk, world and entity state, and the DL_Economy balance. Each test calls start
 * first, optionally with config find-and-replace pairs, so it begins from its own temporary folder
 * and server.
 */
package ValsaRen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.clip.placeholderapi.PlaceholderAPI;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.junit.jupiter.api.Test;

/** One test for each job of the plug-in, as the stand-in server runs it. */
class JobsTest extends PluginTestBase {

    /**
     * Find-and-replace pairs for start: element 0 is the text in the shipped config.yml and
     * element 1 replaces it, so passing the array as the varargs, or both elements among other
     * pairs, switches that feature off.
     */
    static final String[] NO_MULTIPLIERS = {"multipliers:\n  enabled: true", "multipliers:\n  enabled: false"};
    static final String[] NO_ANTI_MACRO = {"anti-macro:\n  enabled: true", "anti-macro:\n  enabled: false"};
    /** Every break of a test counts as fast, however slow the machine. */
    static final String[] FAST_BREAKS = {"expected-speed-ms: 40", "expected-speed-ms: 60000"};

    @Test
    void startDetectsPluginsRegistersCommandsAndSavesMines() throws Exception {
        start();
        assertTrue(log().contains("DL_Economy detectado"));
        assertTrue(log().contains("PlaceholderAPI detectado e integrado!"));
        assertTrue(log().contains("ValsaRen PRO iniciado com sucesso!"));
        assertTrue(new File(dir, "plugins/ValsaRen/config.yml").exists());
        assertEquals("[]", mines());
        // From the console with no arguments minaupgrade answers with its usage line, which the
        // test server prints to the log.
        server.dispatchCommand(server.getConsoleSender(), "minaupgrade");
        assertTrue(log().contains("Uso correto: §f/mina upgrade"));

        Player player = inMine("Steve");
        File file = new File(dir, "plugins/ValsaRen/mines.json");
        // Autosave and shutdown are each proven by blanking mines.json to [] first, so the owner's
        // UUID can only reappear if the plug-in wrote the file again.
        Files.writeString(file.toPath(), "[]");
        // With the 30 ticks inMine already waited, this passes the 6000-tick mark, by which the
        // autosave timer has run.
        server.tick(6000);
        assertTrue(log().contains("[AutoSave] Minas salvas automaticamente."));
        assertTrue(mines().contains(player.getUniqueId().toString()));

        Files.writeString(file.toPath(), "[]");
        // Disabling the plug-ins must save again by itself, since no further autosave tick happens
        // in between.
        server.disablePlugins();
        assertTrue(mines().contains(player.getUniqueId().toString()));
    }

    @Test
    void minaCopiesTheBaseMapAndEntersIt() throws Exception {
        start();
        // A uid.dat planted in the base map lets the test check that the private copy is made
        // without it, while level.dat is copied.
        Files.writeString(new File(dir, "mina_test/uid.dat").toPath(), "base");
        Player player = joinWithStone("Steve");
        run(player, "mina");

        World world = privateWorld(player);
        assertSame(world, player.getWorld());
        assertTrue(new File(world.getWorldFolder(), "level.dat").exists());
        assertFalse(new File(world.getWorldFolder(), "uid.dat").exists());
        assertTrue(mines().contains(player.getUniqueId().toString()));
        // Slot 0 now holds the mine pickaxe and slot 1 is empty, so the three stone from
        // joinWithStone are out of those slots while in the mine.
        assertEquals("§6§lPicareta Suprema", player.getInventory().getItem(0).getItemMeta().getDisplayName());
        assertNull(player.getInventory().getItem(1));
        // Flight comes from a delayed step: still off after 9 ticks, and on with the player flying
        // at the 10th.
        server.tick(9);
        assertFalse(player.getAllowFlight());
        server.tick(1);
        assertTrue(player.getAllowFlight() && player.isFlying());
    }

    @Test
    void minaResetCopiesTheBaseMapAgain() throws Exception {
        start();
        Player player = join("Steve");
        // Reset first fails for a player without a mine; the next checks show it is also refused
        // while the player stands in his own private world, leaving the World object and stray
        // files as they were.
        run(player, "mina reset");
        assertTrue(log().contains("Você ainda não possui uma mina."));

        run(player, "mina");
        World before = privateWorld(player);
        before.getBlockAt(1, 2, 3).setType(Material.STONE, false);
        assertTrue(new File(before.getWorldFolder(), "junk").createNewFile());
        run(player, "mina reset");
        assertTrue(log().contains("Não foi possível resetar sua mina agora"));
        assertSame(before, privateWorld(player));
        assertTrue(new File(before.getWorldFolder(), "junk").exists());

        // From spawn the reset goes through: a new World object, the changed block back to AIR,
        // the stray file gone and level.dat present, all from a fresh copy of the base map.
        run(player, "spawn");
        run(player, "mina reset");
        World after = privateWorld(player);
        assertNotSame(before, after);
        assertEquals(Material.AIR, after.getBlockAt(1, 2, 3).getType());
        assertFalse(new File(after.getWorldFolder(), "junk").exists());
        assertTrue(new File(after.getWorldFolder(), "level.dat").exists());
        assertTrue(log().contains("Sua mina foi resetada com sucesso!"));

        // After /mina sair and 100 ticks the private world is unloaded, so reset reports it is not
        // loaded instead of rebuilding it.
        run(player, "mina sair");
        server.tick(100);
        run(player, "mina reset");
        assertTrue(log().contains("Sua mina não está carregada."));
    }

    @Test
    void minaSairRestoresAndRemovesThePrivateWorld() throws Exception {
        start();
        Player player = joinWithStone("Steve");
        run(player, "mina");
        server.tick(10);
        World world = privateWorld(player);
        // mines.json is blanked so the next assertion proves /mina sair itself saves.
        Files.writeString(new File(dir, "plugins/ValsaRen/mines.json").toPath(), "[]");

        run(player, "mina sair");
        assertTrue(mines().contains(player.getUniqueId().toString()));
        assertEquals(stone, player.getInventory().getItem(0));
        assertNull(player.getInventory().getItem(1));
        assertFalse(player.getAllowFlight() || player.isFlying());
        assertEquals("world", player.getWorld().getName());
        // The player lands in world at x 0.5, the centre of block column 0.
        assertEquals(0.5, player.getLocation().getX());
        // The private world stays loaded for 99 ticks and is unloaded, with its folder deleted, on
        // the 100th.
        server.tick(99);
        assertSame(world, server.getWorld(world.getName()));
        server.tick(1);
        assertNull(server.getWorld(world.getName()));
        assertFalse(world.getWorldFolder().exists());
    }

    @Test
    void otherArgumentsGetUsageAndTheConsoleIsRefused() throws Exception {
        start();
        // Two words after mina is not a known form, so only the usage line is sent.
        run(join("Steve"), "mina reset now");
        assertTrue(log().contains("[Steve] §eUso correto: /mina, /mina reset ou /mina sair"));
        for (String line : List.of("mina", "spawn", "fly", "verificar ABCD")) {
            server.dispatchCommand(server.getConsoleSender(), line);
        }
        // Splitting with limit -1 keeps a trailing empty piece, so pieces minus one counts every
        // refusal; each of the four console commands must be refused once.
        assertEquals(4, log().split("\\[CONSOLE] §cApenas jogadores podem usar", -1).length - 1);
    }

    @Test
    void spawnRestoresTheInventoryAndEndsFlight() throws Exception {
        start();
        Player player = joinWithStone("Steve");
        run(player, "mina");
        server.tick(10);
        run(player, "spawn");
        assertEquals(stone, player.getInventory().getItem(0));
        assertEquals("world", player.getWorld().getName());
        assertFalse(player.getAllowFlight() || player.isFlying());
        assertTrue(log().contains("Você voltou ao spawn principal!"));

        // With Steve moved into mina_test and world unloaded, /spawn finds no configured spawn
        // world and says so instead of teleporting.
        player.teleport(new Location(server.getWorld("mina_test"), 0, -30, 5));
        server.unloadWorld(server.getWorld("world"), false);
        run(player, "spawn");
        assertTrue(log().contains("O mundo configurado para o spawn não existe!"));
    }

    @Test
    void flyTogglesInTheMinesForAMineOwner() throws Exception {
        start();
        Player player = join("Steve");
        // Without a mine and outside any mine, /fly asks the player to be in his mine.
        run(player, "fly");
        assertTrue(log().contains("Você precisa estar na sua mina para usar /fly!"));
        run(player, "mina");
        run(player, "fly");
        assertTrue(player.getAllowFlight() && player.isFlying());
        // Alex has his own mine but stands in Steve's private world, which does not count as
        // inside the mine for him.
        Player other = inMine("Alex");
        other.teleport(player.getLocation());
        run(other, "fly");
        assertTrue(log().contains("[Alex] §cO /fly só pode ser usado dentro da mina!"));
        run(player, "spawn");
        // At spawn Steve, now a mine owner, gets the second "only inside the mine" refusal, hence
        // the count of 2.
        run(player, "fly");
        assertEquals(2, log().split("O /fly só pode ser usado", -1).length - 1);

        // The shared mina_test world also counts as the mine, and each /fly there toggles flight,
        // on and then off.
        player.teleport(new Location(server.getWorld("mina_test"), 0, -30, 5));
        run(player, "fly");
        assertTrue(player.getAllowFlight() && player.isFlying());
        run(player, "fly");
        assertFalse(player.getAllowFlight() || player.isFlying());
    }

    @Test
    void verificarAnswersTheChallenge() throws Exception {
        // FAST_BREAKS makes every break count as fast, so three breaks in a row raise a challenge.
        start(FAST_BREAKS);
        Player player = miner("Steve");
        // Before any challenge a code is answered with "no active verification", and /verificar
        // with no code gets the usage line.
        run(player, "verificar ABCD");
        assertTrue(log().contains("Você não possui nenhuma verificação ativa."));
        run(player, "verificar");
        assertTrue(log().contains("Uso correto: /verificar <código>"));

        for (int i = 0; i < 3; i++) breakBlock(player, 0, -30, 5, Material.STONE);
        // The code read from the log is sent in lower case and still passes, so the comparison
        // ignores case.
        run(player, "verificar " + challengeCode().toLowerCase());
        assertTrue(log().contains("Verificação concluída com sucesso!"));
        server.tick(100);
        // A second burst of breaks raises a new challenge; 100 ticks is short of the 200-tick
        // limit fastBreaksBringAChallengeThatFailsUnanswered shows, so nothing has failed yet.
        for (int i = 0; i < 3; i++) breakBlock(player, 0, -30, 5, Material.STONE);
        server.tick(100);
        assertFalse(log().contains("falhou no teste anti-macro"));

        // A wrong code fails at once, and with the shipped on-fail kick the player is
        // disconnected.
        run(player, "verificar 0000");
        assertTrue(log().contains("Você falhou no teste anti-macro!"));
        assertFalse(player.isOnline());
    }

    @Test
    void minaUpgradeSetsLevelsForAdmins() throws Exception {
        start();
        // Without dlmina.admin a player is refused before any level changes.
        run(join("Admin"), "minaupgrade mina Steve 3");
        assertTrue(log().contains("[Admin] §cVocê não tem permissão para usar este comando."));

        Player steve = inMine("Steve");
        server.quit(steve);
        // The console may run it, the type word matches regardless of case and the offline owner
        // is found by name; the new level reaches mines.json, but no message is sent as Steve is
        // offline.
        server.dispatchCommand(server.getConsoleSender(), "minaupgrade BLOCOS Steve 4");
        assertEquals(4, mine(steve).getBlockLevel());
        assertTrue(mines().contains("\"blockLevel\": 4"));
        assertFalse(log().contains("Seu nível dos blocos foi ajustado"));

        server.join("Steve", server.getWorld("world"));
        Player admin = join("Admin");
        admin.addPermission("dlmina.admin");
        // Once the admin holds the permission, Steve, now online, is told his new mine level.
        run(admin, "minaupgrade mina Steve 5");
        assertEquals(5, mine(steve).getLevel());
        assertTrue(log().contains("[Steve] §b⚒ Seu nível da mina foi ajustado para §e5"));

        // Each error path leaves levels untouched and sends its own message: a level that is not a
        // number, a type such as tamanho, and a player with no mine.
        run(admin, "minaupgrade mina Steve cinco");
        assertTrue(log().contains("O nível precisa ser um número válido."));
        run(admin, "minaupgrade tamanho Steve 2");
        assertTrue(log().contains("Tipo inválido!"));
        run(admin, "minaupgrade mina Ninguem 2");
        assertTrue(log().contains("O jogador §fNinguem §cnão possui mina registrada."));
    }

    @Test
    void miningInTheMinePaysWithoutDrops() throws Exception {
        // Multipliers and anti-macro are both off, so the pay is the bare block value and no
        // challenge interrupts.
        start(NO_MULTIPLIERS[0], NO_MULTIPLIERS[1], NO_ANTI_MACRO[0], NO_ANTI_MACRO[1]);
        Player player = miner("Steve");
        BlockBreakEvent event = new BlockBreakEvent(player.getWorld().getBlockAt(0, -30, 5), player);
        event.getBlock().setType(Material.STONE, false);
        // The event is built by hand with 7 experience; the plug-in must leave it uncancelled yet
        // drop no items and no experience.
        event.setExpToDrop(7);
        server.callEvent(event);
        assertFalse(event.isCancelled() || event.isDropItems());
        assertEquals(0, event.getExpToDrop());
        // Stone at block level 1 pays 5.00, shown on the action bar, counted as one block and
        // marked with happy-villager particles.
        assertEquals(5.0, balance(player), 1e-9);
        assertEquals(1, plugin.getCacheManager().getBlocos(player.getUniqueId()));
        assertTrue(log().contains("[Steve] action bar: §a+5.00 coins"));
        assertTrue(log().contains("[Steve] particles: HAPPY_VILLAGER"));

        // Coal ore breaks normally but pays nothing, since at block level 1 only stone pays.
        assertFalse(breakBlock(player, 0, -30, 6, Material.COAL_ORE).isCancelled());
        assertEquals(5.0, balance(player), 1e-9);
        // x 41 is one block past the mine box, so the break is cancelled with a message.
        assertTrue(breakBlock(player, 41, -30, 5, Material.STONE).isCancelled());
        assertTrue(log().contains("Você não pode quebrar fora da área da mina!"));

        // In creative mode the same out-of-box break keeps its drops.
        player.setGameMode(GameMode.CREATIVE);
        assertTrue(breakBlock(player, 41, -30, 5, Material.STONE).isDropItems());
        player.setGameMode(GameMode.SURVIVAL);
        // In world, outside any mine, breaking is left alone and unpaid.
        player.teleport(new Location(server.getWorld("world"), 0, -30, 5));
        BlockBreakEvent elsewhere = breakBlock(player, 0, -30, 5, Material.STONE);
        assertTrue(elsewhere.isDropItems() && !elsewhere.isCancelled());
        assertEquals(5.0, balance(player), 1e-9);
    }

    @Test
    void minedBlocksComeBackEvery6000Ticks() throws Exception {
        start(NO_ANTI_MACRO);
        Player player = miner("Steve");
        breakBlock(player, 0, -30, 5, Material.STONE);
        assertEquals(Material.AIR, player.getWorld().getBlockAt(0, -30, 5).getType());
        // Regeneration follows a timer counted from plug-in start, not from the break: inMine
        // already spent 30 ticks, so 30 + 5970 reaches 6000 with the block still air, and one more
        // tick brings the stone back.
        server.tick(5970);
        assertEquals(Material.AIR, player.getWorld().getBlockAt(0, -30, 5).getType());
        server.tick(1);
        assertEquals(Material.STONE, player.getWorld().getBlockAt(0, -30, 5).getType());
    }

    @Test
    void fastBreaksBringAChallengeThatFailsUnanswered() throws Exception {
        // on-fail is switched from kick to command, so failing runs the configured console
        // command.
        start(FAST_BREAKS[0], FAST_BREAKS[1], "on-fail: kick", "on-fail: command");
        Player player = miner("Steve");
        // The first two fast breaks raise no challenge; the third does, announced with a title.
        breakBlock(player, 0, -30, 5, Material.STONE);
        breakBlock(player, 0, -30, 5, Material.STONE);
        assertNull(challengeCode());
        breakBlock(player, 0, -30, 5, Material.STONE);
        assertNotNull(challengeCode());
        assertTrue(log().contains("[Steve] title: §e⚠️ Verificação Anti-Macro"));

        // An unanswered challenge lasts 200 ticks: nothing at 199, failure at 200.
        server.tick(199);
        assertFalse(log().contains("falhou no teste anti-macro"));
        server.tick(1);
        assertTrue(log().contains("[Steve] §c❌ Você falhou no teste anti-macro!"));
        // The command reaches the console as logged text, and Steve stays online because nothing
        // kicks him.
        assertTrue(log().contains("console ran: kick Steve Macro detectado!"));
        assertTrue(player.isOnline());
    }

    @Test
    void fallAndSuffocationDamageIsCancelled() throws Exception {
        start();
        Player player = join("Steve");
        // Steve stands in world, not a mine, and still fall and suffocation are cancelled, while
        // lava damage goes through.
        assertTrue(server.callEvent(new EntityDamageEvent(player, DamageCause.FALL)).isCancelled());
        assertTrue(server.callEvent(new EntityDamageEvent(player, DamageCause.SUFFOCATION)).isCancelled());
        assertFalse(server.callEvent(new EntityDamageEvent(player, DamageCause.LAVA)).isCancelled());
    }

    @Test
    void eachPrivateWorldKeepsAnUpgradeVillager() throws Exception {
        // Two private worlds exist at start: cafe0001 without a villager, and cafe0002 where Alex
        // joins with a named upgrade villager already present.
        worlds = new String[]{"world", "mina_test", "mina_test_cafe0001", "mina_test_cafe0002"};
        start();
        World saved = server.getWorld("mina_test_cafe0002");
        Villager kept = (Villager) saved.spawnEntity(new Location(saved, -35.5, -19, 6.5), EntityType.VILLAGER);
        kept.setCustomName("§6§l[Upgrade da Mina]");
        server.join("Alex", saved);
        // Villagers are checked on a 60-tick cycle: cafe0001 is still empty at tick 59 and gains
        // one at 60, while cafe0002 keeps exactly the one it had.
        server.tick(59);
        assertTrue(villagers(server.getWorld("mina_test_cafe0001")).isEmpty());
        server.tick(1);
        assertFalse(villagers(server.getWorld("mina_test_cafe0001")).isEmpty());
        assertEquals(List.of(kept), villagers(saved));
        // The kept villager is turned to face x 0, z 0: yaw is atan2(-dx, dz) with dx 35.5 and dz
        // -6.5 from (-35.5, 6.5), about -100.4 degrees.
        assertEquals(Math.toDegrees(Math.atan2(-35.5, -6.5)), kept.getLocation().getYaw(), 0.01);

        Player player = inMine("Steve");
        World world = privateWorld(player);
        Villager villager = villagers(world).get(0);
        assertEquals("§6§l[Upgrade da Mina]", villager.getCustomName());
        assertEquals(Villager.Profession.NITWIT, villager.getProfession());
        // By the same formula the new villager faces a point 2.3 blocks toward -x and 4.4 toward
        // +z of itself.
        assertEquals(Math.toDegrees(Math.atan2(2.3, 4.4)), villager.getLocation().getYaw(), 0.01);

        // Killing every villager, death event included, is repaired by the next 60-tick pass.
        for (Villager each : villagers(world)) {
            each.remove();
            server.callEvent(new EntityDeathEvent(each));
        }
        server.tick(60);
        assertFalse(villagers(world).isEmpty());

        List<Villager> last = villagers(world);
        // The villager lives as long as its world: still alive 99 ticks after /mina sair and dead
        // when the world unloads at 100.
        run(player, "mina sair");
        server.tick(99);
        assertTrue(last.stream().noneMatch(Villager::isDead));
        server.tick(1);
        assertTrue(last.stream().anyMatch(Villager::isDead));
    }

    @Test
    void rightClickingTheVillagerOpensTheMenuForMineOwners() throws Exception {
        start();
        Player owner = inMine("Steve");
        Villager villager = villagers(privateWorld(owner)).get(0);
        // Right-clicking the villager is cancelled for both players; only the owner gets the
        // upgrade menu.
        assertTrue(server.callEvent(new PlayerInteractEntityEvent(owner, villager)).isCancelled());
        assertEquals("§6§lUpgrades da Mina", owner.getOpenInventory().getTitle());

        Player other = join("Alex");
        // Alex, with no mine, gets no menu, only the message.
        assertTrue(server.callEvent(new PlayerInteractEntityEvent(other, villager)).isCancelled());
        assertNull(other.getOpenInventory());
        assertTrue(log().contains("[Alex] §cVocê não possui uma mina para upar!"));
    }

    @Test
    void theMenuSellsUpgradesAndRefreshes() throws Exception {
        start();
        Player player = inMine("Steve");
        plugin.getMinaManager().openUpgradeMenu(player);
        // Funds for exactly one mine upgrade, 5000, and one block upgrade, 7500.
        pay(player, 5000 + 7500);
        // Raw slots 27 + 2 and 27 + 6 fall past the 27-slot menu into the player's inventory,
        // under the buttons at 11 and 15, and buy nothing.
        server.callEvent(new InventoryClickEvent(player.getOpenInventory(), 27 + 2, ClickType.LEFT));
        server.callEvent(new InventoryClickEvent(player.getOpenInventory(), 27 + 6, ClickType.LEFT));
        assertEquals(5000 + 7500, balance(player), 1e-9);

        // Slot 11 buys a mine level, and the click is cancelled.
        InventoryClickEvent click = server.callEvent(new InventoryClickEvent(player.getOpenInventory(), 11, ClickType.LEFT));
        assertTrue(click.isCancelled());
        assertEquals(2, mine(player).getLevel());
        // The menu is redrawn later, not at once: it still shows 1/10, then after 5 ticks 2/10
        // with the next cost, 7500 written as 7.5K.
        assertEquals("§eUpgrade Mina §7[1/10]", player.getOpenInventory().getTopInventory().getItem(11).getItemMeta().getDisplayName());
        server.tick(5);
        assertEquals("§eUpgrade Mina §7[2/10]", player.getOpenInventory().getTopInventory().getItem(11).getItemMeta().getDisplayName());
        assertTrue(player.getOpenInventory().getTopInventory().getItem(11).getItemMeta().getLore().contains("§fCusto: §a7.5K money"));

        // Slot 15 buys a block level with the remaining 7500, leaving 0; a drag in the menu is
        // cancelled too.
        server.callEvent(new InventoryClickEvent(player.getOpenInventory(), 15, ClickType.LEFT));
        assertEquals(2, mine(player).getBlockLevel());
        assertEquals(0, balance(player), 1e-9);
        assertTrue(server.callEvent(new InventoryDragEvent(player.getOpenInventory())).isCancelled());
    }

    @Test
    void joiningInMinaTestWithAMineSendsThePlayerToSpawn() throws Exception {
        start();
        Player player = inMine("Steve");
        server.quit(player);
        server.join("Steve", server.getWorld("mina_test"));
        // The move to spawn is delayed: still in mina_test after 39 ticks and in world at 40.
        server.tick(39);
        assertEquals("mina_test", player.getWorld().getName());
        server.tick(1);
        assertEquals("world", player.getWorld().getName());
        assertTrue(log().contains("Você saiu da mina e voltou ao spawn."));
    }

    @Test
    void quittingInAMineRestoresAndSaves() throws Exception {
        start();
        Player player = joinWithStone("Steve");
        run(player, "mina");
        server.tick(10);
        // mines.json is blanked so quitting must write it again.
        Files.writeString(new File(dir, "plugins/ValsaRen/mines.json").toPath(), "[]");

        // Quitting puts back the stone, takes the player to world and ends flight, as /mina sair
        // does.
        server.quit(player);
        assertTrue(mines().contains(player.getUniqueId().toString()));
        assertEquals(stone, player.getInventory().getItem(0));
        assertNull(player.getInventory().getItem(1));
        assertEquals("world", player.getWorld().getName());
        assertFalse(player.getAllowFlight() || player.isFlying());
    }

    @Test
    void placeholdersShowThePlayersProgress() throws Exception {
        start(NO_MULTIPLIERS);
        Player player = join("Steve");
        UUID uuid = player.getUniqueId();
        // String.format gives the expected text the same default-locale decimal separator; level 2
        // needs 250 XP, multipliers off give 1.00, and the unknown dlmina_foo is left as typed.
        plugin.getCacheManager().setBlocos(uuid, 7);
        plugin.getCacheManager().setXP(uuid, 120);
        plugin.getCacheManager().setCash(uuid, 2.5);
        plugin.getCacheManager().setLevel(uuid, 2);
        assertEquals("7 2 " + String.format("%.2f", 2.5) + " 120 250 " + String.format("%.2f", 1.0) + " %dlmina_foo%",
                PlaceholderAPI.setPlaceholders(player,
                        "%dlmina_blocos% %dlmina_level% %dlmina_cash% %dlmina_xp% %dlmina_xp_needed% %dlmina_multiplier% %dlmina_foo%"));
    }

    @Test
    void minesSurviveARestartAndStillSave() throws Exception {
        start();
        UUID uuid = inMine("Steve").getUniqueId();
        server.disablePlugins();
        // A broken entry holding only an owner of x is put first in the list; the restart loads 1
        // mine, so it is skipped and Steve's mine kept.
        Files.writeString(new File(dir, "plugins/ValsaRen/mines.json").toPath(), mines().replaceFirst("\\[", "[{\"owner\": \"x\"},"));

        start();
        assertTrue(log().contains("Minas carregadas: 1"));
        Player player = join("Steve");
        assertEquals(uuid, mine(player).getOwner());
        run(player, "mina");
        pay(player, 5000);
        // After paying 5000 the level-2 upgrade is saved by /mina sair, with the mine's world
        // still recorded as mina_test.
        plugin.getMinaManager().upgradeMine(player, 1);
        run(player, "mina sair");
        assertEquals("world", player.getWorld().getName());
        assertTrue(mines().contains("\"level\": 2"));
        assertTrue(mines().contains("\"world\": \"mina_test\""));
    }

    @Test
    void multipliersMultiplyPayAndPlaceholder() throws Exception {
        // The 18-22 hour window is widened to 0-23 so its 2.0 applies at any hour of the run, and
        // the global multiplier becomes 1.5: 1.5 × 2.0 = 3.0.
        start(NO_ANTI_MACRO[0], NO_ANTI_MACRO[1], "18-22: 2.0", "0-23: 2.0", "global-multiplier: 1.0", "global-multiplier: 1.5");
        Player player = miner("Steve");
        assertEquals(3.0, plugin.getMultiplierManager().getTotalMultiplier(player), 1e-9);
        // dlmina-vip lifts the total to 4.5, a further factor of 1.5, and one stone then pays 5 ×
        // 4.5 = 22.5.
        player.addPermission("dlmina-vip");
        assertEquals(String.format("%.2f", 4.5), PlaceholderAPI.setPlaceholders(player, "%dlmina_multiplier%"));
        breakBlock(player, 0, -30, 5, Material.STONE);
        assertEquals(22.5, balance(player), 1e-9);
    }
}
