/*
 * Builds a 27-slot menu for the clicking player's mine, with a size upgrade in slot 11 and a block
 * upgrade in slot 15. Each lore line shows a cost that is worked out here and grows 1.5 times per
 * level. handleClick recognises the menu by its title and cancels the click. It then passes the
 * chosen upgrade to MinaManager and reopens the menu 5 ticks later, so the rebuilt lore shows the
 * new levels and costs.
 */
package ValsaRen.utils;

import ValsaRen.ValsaRen_2;
import ValsaRen.managers.MinaManager;
import ValsaRen.objects.PlayerMine;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class UpgradeMenu {

    private final ValsaRen_2 plugin;

    public UpgradeMenu(ValsaRen_2 plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        PlayerMine mine = plugin.getMineDataManager().getMine(player.getUniqueId());
        if (mine == null) {
            player.sendMessage("§cVocê não possui uma mina!");
            return;
        }

        Inventory inv = Bukkit.createInventory(null, 27, "§6§lUpgrades da Mina");

        // --- 💎 Upgrade de tamanho da mina ---
        int level = mine.getLevel();
        // This only sets the "next level" text, held at 10 so the label never reads 11.
        int nextLevel = Math.min(level + 1, 10);
        // Cost is 5000 × 1.5^(level−1). Level 1 costs 5000 ("5.0K"), and level 3 costs 5000 × 2.25
        // = 11250, which formatNumber shows as "11.3K".
        double cost = 5000 * Math.pow(1.5, level - 1);

        // At level 10 the cost and next-level text are replaced with maximum-level labels, so the
        // computed cost is never shown.
        String custoMina = (level >= 10) ? "§cNível máximo" : "§a" + formatNumber(cost) + " money";
        String proximoMina = (level >= 10) ? "§cMáximo" : "§b" + nextLevel;

        ItemStack upgradeMina = new ItemStack(Material.DIAMOND_PICKAXE);
        ItemMeta metaMina = upgradeMina.getItemMeta();
        metaMina.setDisplayName("§eUpgrade Mina §7[" + level + "/10]");
        metaMina.setLore(Arrays.asList(
                "§7Aumente o tamanho da sua mina privada!",
                "",
                "§fCusto: " + custoMina,
                "§fNível atual: §e" + level + "§7/§a10",
                "§fPróximo nível: " + proximoMina,
                "",
                "§eBotão esquerdo: §7Upar 1 nível",
                "§eBotão direito: §7Upar 3 níveis",
                "§eScroll (meio): §7Upar o máximo possível"
        ));
        upgradeMina.setItemMeta(metaMina);
        inv.setItem(11, upgradeMina);

        // --- 🧱 Upgrade de blocos ---
        int blockLevel = mine.getBlockLevel();
        int nextBlockLevel = Math.min(blockLevel + 1, 10);
        // Same curve as the size upgrade, but the base is 7500. Block level 1 shows "7.5K" and
        // level 2 shows 11250, or "11.3K".
        double blockCost = 7500 * Math.pow(1.5, blockLevel - 1);

        String custoBloco = (blockLevel >= 10) ? "§cNível máximo" : "§a" + formatNumber(blockCost) + " money";
        String proximoBloco = (blockLevel >= 10) ? "§cMáximo" : "§b" + nextBlockLevel;

        ItemStack upgradeBlocos = new ItemStack(Material.NETHERITE_BLOCK);
        ItemMeta metaBlocos = upgradeBlocos.getItemMeta();
        metaBlocos.setDisplayName("§bUpgrade de Blocos §7[" + blockLevel + "/10]");
        metaBlocos.setLore(Arrays.asList(
                "§7Melhore os blocos da sua mina!",
                "",
                "§fCusto: " + custoBloco,
                "§fNível atual: §e" + blockLevel + "§7/§a10",
                "§fPróximo nível: " + proximoBloco,
                "",
                "§eClique esquerdo: §7Upar 1 nível"
        ));
        upgradeBlocos.setItemMeta(metaBlocos);
        inv.setItem(15, upgradeBlocos);

        player.openInventory(inv);
    }

    public void handleClick(InventoryClickEvent e) {
        // Any open view whose title contains this text is treated as this menu.
        if (!e.getView().getTitle().contains("Upgrades da Mina")) return;
        // The click is cancelled before the player and mine checks, so items cannot be moved out
        // of the menu even when those checks return early.
        e.setCancelled(true);

        if (!(e.getWhoClicked() instanceof Player player)) return;
        ClickType clickType = e.getClick();

        PlayerMine mine = plugin.getMineDataManager().getMine(player.getUniqueId());
        if (mine == null) return;

        MinaManager minaManager = plugin.getMinaManager();
        // The raw slot counts the menu's 27 slots first, so a click in the player's own inventory
        // never matches 11 or 15.
        int slot = e.getRawSlot();

        // --- 💎 Upgrade de tamanho da mina ---
        if (slot == 11) {
            // Left asks MinaManager for 1 level, right for 3 and middle for 10. How a request past
            // level 10 is limited is up to MinaManager.
            if (clickType == ClickType.LEFT) {
                minaManager.upgradeMine(player, 1);
            } else if (clickType == ClickType.RIGHT) {
                minaManager.upgradeMine(player, 3);
            } else if (clickType == ClickType.MIDDLE) {
                minaManager.upgradeMine(player, 10);
            }

            // The sound and particles run for any click type on slot 11, including types that
            // request no upgrade.
            player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1.2f);
            player.spawnParticle(Particle.HAPPY_VILLAGER, player.getLocation().add(0, 1, 0), 20, 0.3, 0.3, 0.3, 0.02);
        }

        // --- 🧱 Upgrade de blocos ---
        if (slot == 15 && clickType == ClickType.LEFT) {
            // Only a left click upgrades blocks. Any other click on slot 15 does nothing here
            // apart from the menu refresh that follows.
            minaManager.upgradeMineBlocks(player);
            player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_USE, 1f, 1.1f);
        }

        // --- Atualiza o menu após 5 ticks ---
        Bukkit.getScheduler().runTaskLater(plugin, () -> open(player), 5L);
    }

    /**
     * The value is divided by 1000 and the suffix index raised until the value drops below 1000 or
     * the last suffix is reached. For example, 2,500,000 becomes 2500 and then 2.5, giving "2.5M".
     * Values from 1000T upward stay in T, so 5×10^15 gives "5000.0T".
     */
    private String formatNumber(double value) {
        String[] suffix = {"", "K", "M", "B", "T"};
        int index = 0;
        while (value >= 1000 && index < suffix.length - 1) {
            value /= 1000;
            index++;
        }
        return String.format("%.1f%s", value, suffix[index]);
    }
}
