/*
 * Checks the limits and edge cases under the jobs in JobsTest: the exact mine box, pay per block
 * level, milestones and levelling, upgrade costs and caps, admin clamping, anti-macro speed and
 * alert settings, disabled multipliers, cache floors, repeated /mina, a missing economy and
 * duplicate villagers. Most tests start the server through PluginTestBase and reuse JobsTest's
 * config pairs; the cache test builds a CacheManager with no server at all.
 */
package ValsaRen;

import static ValsaRen.JobsTest.FAST_BREAKS;
import static ValsaRen.JobsTest.NO_ANTI_MACRO;
import static ValsaRen.JobsTest.NO_MULTIPLIERS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ValsaRen.managers.CacheManager;
import ValsaRen.objects.PlayerMine;
import ValsaRen.utils.UpgradeNPCManager;

import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.junit.jupiter.api.Test;

/** The rules, branches and error paths the jobs rest on. */
class RulesTest extends PluginTestBase {

    /**
     * slot is the raw slot of the open view, so 11 and 15 are the menu's upgrade buttons.
     */
    private void click(Player player, int slot, ClickType type) {
        server.callEvent(new InventoryClickEvent(player.getOpenInventory(), slot, type));
    }

    @Test
    void theMineBoxIncludesItsEdgesOnly() throws Exception {
        start(NO_ANTI_MACRO);
        Player player = miner("Steve");
        // The two opposite corners of x -24..40, y -52..-24, z -17..35 can be broken, and one
        // block past each of the six faces cannot, so the box includes its edges.
        assertFalse(breakBlock(player, -24, -52, -17, Material.STONE).isCancelled());
        assertFalse(breakBlock(player, 40, -24, 35, Material.STONE).isCancelled());
        int[][] outside = {{-25, -30, 5}, {41, -30, 5}, {0, -53, 5}, {0, -23, 5}, {0, -30, -18}, {0, -30, 36}};
        for (int[] at : outside) {
            assertTrue(breakBlock(player, at[0], at[1], at[2], Material.STONE).isCancelled());
        }
    }

    @Test
    void payGrowsWithTheBlockLevelAndOnlyItsBlockPays() throws Exception {
        start(NO_MULTIPLIERS[0], NO_MULTIPLIERS[1], NO_ANTI_MACRO[0], NO_ANTI_MACRO[1]);
        Player player = miner("Steve");
        // At block level 4 stone no longer pays but gold ore does; pay rises by 130/9 per level
        // from 5 at level 1, so level 4 gives 5 + 3 × 130/9 = 5 + 130/3 and level 10 gives 135 for
        // prismarine bricks.
        mine(player).setBlockLevel(4);
        breakBlock(player, 0, -30, 5, Material.STONE);
        assertEquals(0, balance(player), 1e-9);
        breakBlock(player, 0, -30, 5, Material.GOLD_ORE);
        assertEquals(5 + 130 / 3.0, balance(player), 1e-9);
        mine(player).setBlockLevel(10);
        breakBlock(player, 0, -30, 5, Material.PRISMARINE_BRICKS);
        assertEquals(5 + 130 / 3.0 + 135, balance(player), 1e-9);
    }

    @Test
    void miningFiresMilestonesAndOneLevelPerXp() throws Exception {
        start(NO_ANTI_MACRO);
        Player player = miner("Steve");
        UUID uuid = player.getUniqueId();
        // At 99 blocks and 99 XP one stone break reaches 100 of each: the 100-block milestone runs
        // its console command and adds 10 cash, and the XP reaches level 2. A second break does
        // not pay the milestone again.
        plugin.getCacheManager().setBlocos(uuid, 99);
        plugin.getCacheManager().setXP(uuid, 99);
        breakBlock(player, 0, -30, 5, Material.STONE);
        assertTrue(log().contains("console ran: say Steve quebrou 100 blocos!"));
        assertEquals(10, plugin.getCacheManager().getCash(uuid), 1e-9);
        assertEquals(100, plugin.getCacheManager().getXP(uuid));
        assertEquals(2, plugin.getLevelManager().getLevel(uuid));
        breakBlock(player, 0, -30, 5, Material.STONE);
        assertEquals(10, plugin.getCacheManager().getCash(uuid), 1e-9);

        // addXP moves up one level per call here: 3, then 4, then still 4 at 603 XP.
        plugin.getCacheManager().setXP(uuid, 600);
        plugin.getLevelManager().addXP(player, 1);
        assertEquals(3, plugin.getLevelManager().getLevel(uuid));
        plugin.getLevelManager().addXP(player, 1);
        assertEquals(4, plugin.getLevelManager().getLevel(uuid));
        plugin.getLevelManager().addXP(player, 1);
        assertEquals(4, plugin.getLevelManager().getLevel(uuid));
    }

    @Test
    void mineUpgradesChargeEachLevelUntilMoneyOrLevelsRunOut() throws Exception {
        start();
        Player player = inMine("Steve");
        PlayerMine mine = mine(player);
        plugin.getMinaManager().openUpgradeMenu(player);
        // Money for levels 2 and 3, 5000 + 7500, plus 11249, just under the next price; a right
        // click keeps buying until it cannot, then shows that price rounded as 11.3K.
        pay(player, 5000 + 7500 + 11249);
        click(player, 11, ClickType.RIGHT);
        assertEquals(3, mine.getLevel());
        assertEquals(11249, balance(player), 1e-9);
        assertTrue(log().contains("Você precisa de §611.3K money §cpara upar!"));
        assertEquals(-6 - 4, mine.getStart().getX());

        // With ample money a middle click buys straight up to level 10 and then reports the cap;
        // the redrawn lore shows the max-level cost.
        pay(player, 1e9);
        click(player, 11, ClickType.MIDDLE);
        assertEquals(10, mine.getLevel());
        assertTrue(log().contains("Sua mina já está no nível máximo!"));
        server.tick(5);
        assertTrue(player.getOpenInventory().getTopInventory().getItem(11).getItemMeta().getLore().contains("§fCusto: §cNível máximo"));
    }

    @Test
    void blockUpgradesCostMoreEachLevelAndStopAtTen() throws Exception {
        start();
        Player player = inMine("Steve");
        plugin.getMinaManager().openUpgradeMenu(player);
        pay(player, 7500 + 11249);
        // The first left click pays 7500 for block level 2; the second needs more than the 11249
        // left, shown as 11.3K, so the level stays 2.
        click(player, 15, ClickType.LEFT);
        click(player, 15, ClickType.LEFT);
        assertEquals(2, mine(player).getBlockLevel());
        assertTrue(log().contains("Você precisa de §611.3K money §cpara upar seus blocos!"));
        click(player, 15, ClickType.RIGHT);
        assertEquals(2, mine(player).getBlockLevel());

        // At block level 10 another click reports the cap and takes no money.
        mine(player).setBlockLevel(10);
        click(player, 15, ClickType.LEFT);
        assertTrue(log().contains("Seus blocos já estão no nível máximo!"));
        assertEquals(11249, balance(player), 1e-9);
    }

    @Test
    void adminLevelsAreKeptBetweenOneAndTen() throws Exception {
        start();
        Player player = inMine("Steve");
        // Admin levels are clamped: 0 becomes 1 and 20 becomes 10.
        server.dispatchCommand(server.getConsoleSender(), "minaupgrade mina Steve 0");
        assertEquals(1, mine(player).getLevel());
        server.dispatchCommand(server.getConsoleSender(), "minaupgrade blocos Steve 20");
        assertEquals(10, mine(player).getBlockLevel());
    }

    @Test
    void slowBreaksAreNotSuspicious() throws Exception {
        // With expected-speed-ms 0 no break counts as fast, so five quick breaks raise no
        // challenge.
        start("expected-speed-ms: 40", "expected-speed-ms: 0");
        Player player = miner("Steve");
        for (int i = 0; i < 5; i++) breakBlock(player, 0, -30, 5, Material.STONE);
        assertNull(challengeCode());
    }

    @Test
    void aFailedChallengeCanAlertEveryone() throws Exception {
        // on-fail alert broadcasts the player's name and leaves him online.
        start(FAST_BREAKS[0], FAST_BREAKS[1], "on-fail: kick", "on-fail: alert");
        Player player = miner("Steve");
        for (int i = 0; i < 3; i++) breakBlock(player, 0, -30, 5, Material.STONE);
        run(player, "verificar 0000");
        assertTrue(log().contains("[Broadcast] §c⚠ O jogador §eSteve §cfoi detectado usando macro!"));
        assertTrue(player.isOnline());
    }

    @Test
    void multipliersAreOneWhenDisabled() throws Exception {
        // Disabled multipliers give 1.0 even with a global 3.0 and the VIP permission.
        start(NO_MULTIPLIERS[0], NO_MULTIPLIERS[1], "global-multiplier: 1.0", "global-multiplier: 3.0");
        Player player = join("Steve");
        player.addPermission("dlmina-vip");
        assertEquals(1.0, plugin.getMultiplierManager().getTotalMultiplier(player), 1e-9);
    }

    @Test
    void cacheCountersNeverGoBelowTheirFloors() {
        // Adding a negative block count is ignored, removals and negative sets stop at 0, and the
        // level never drops below its default of 1.
        CacheManager cache = new CacheManager();
        UUID uuid = UUID.randomUUID();
        cache.addBlocos(uuid, 5);
        cache.addBlocos(uuid, -3);
        assertEquals(5, cache.getBlocos(uuid));
        cache.removeBlocos(uuid, 8);
        assertEquals(0, cache.getBlocos(uuid));
        cache.setCash(uuid, -1);
        assertEquals(0, cache.getCash(uuid), 1e-9);
        cache.addCash(uuid, 2);
        cache.removeCash(uuid, 5);
        assertEquals(0, cache.getCash(uuid), 1e-9);
        cache.setXP(uuid, -4);
        assertEquals(0, cache.getXP(uuid));
        assertEquals(1, cache.getLevel(uuid));
        cache.setLevel(uuid, 0);
        assertEquals(1, cache.getLevel(uuid));
    }

    @Test
    void theInventoryBeforeTheMineSurvivesMinaTwice() throws Exception {
        start();
        // A second /mina must not store the pickaxe inventory over the first, so /mina sair still
        // returns the stone.
        Player player = joinWithStone("Steve");
        run(player, "mina");
        run(player, "mina");
        run(player, "mina sair");
        assertEquals(stone, player.getInventory().getItem(0));
        assertNull(player.getInventory().getItem(1));
    }

    @Test
    void withoutDlEconomyNothingIsPaidOrBought() throws Exception {
        // economy false disables DL_Economy before ValsaRen loads; its balance can still be set
        // directly, yet mining pays nothing, neither upgrade happens and no action bar is sent.
        economy = false;
        start(NO_ANTI_MACRO);
        assertTrue(log().contains("DL_Economy não encontrado"));
        Player player = miner("Steve");
        pay(player, 1e6);
        breakBlock(player, 0, -30, 5, Material.STONE);
        plugin.getMinaManager().upgradeMine(player, 1);
        plugin.getMinaManager().upgradeMineBlocks(player);
        assertEquals(1e6, balance(player), 1e-9);
        assertEquals(1, mine(player).getLevel());
        assertEquals(1, mine(player).getBlockLevel());
        assertFalse(log().contains("action bar"));
    }

    @Test
    void aSecondVillagerForThePlayerOutlivesTheFirstOnesTask() throws Exception {
        start();
        Player player = inMine("Steve");
        // A separate UpgradeNPCManager spawns twice for the same mine; 10 ticks later mina_test
        // holds exactly one villager.
        UpgradeNPCManager npcs = new UpgradeNPCManager(plugin);
        npcs.spawnUpgradeNPC(mine(player), player);
        npcs.spawnUpgradeNPC(mine(player), player);
        server.tick(10);
        assertEquals(1, villagers(server.getWorld("mina_test")).size());
    }
}
