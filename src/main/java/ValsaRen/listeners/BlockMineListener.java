/*
 * Handles block breaking in the mine world and puts mined blocks back on a timer. Each break is
 * first passed to the anti-macro manager. Survival-mode breaks in the "mina_test" world are then
 * limited to a fixed box and stripped of drops and XP. When a broken block matches the type for
 * the owner's mine level, it is handed to the mine manager and remembered by coordinate key. A
 * repeating task, started from the constructor, reads that shared record every 6000 ticks, sets
 * each block back to its remembered type and empties the record. Fall and suffocation damage to
 * players is also cancelled.
 */
package ValsaRen.listeners;

import ValsaRen.ValsaRen_2;
import ValsaRen.objects.PlayerMine;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class BlockMineListener implements Listener {

    private final ValsaRen_2 plugin;
    /**
     * Coordinate keys in the form "x,y,z" for blocks mined since the last regeneration pass; being
     * a set, breaking the same spot twice keeps one entry.
     */
    private final Set<String> brokenBlocks = new HashSet<>();
    /**
     * Block type to restore for each key in brokenBlocks; both are filled together on a break and
     * cleared together after a regeneration pass.
     */
    private final Map<String, Material> brokenTypes = new HashMap<>(); // guarda o tipo certo

    public BlockMineListener(ValsaRen_2 plugin) {
        this.plugin = plugin;
        startMineRegenerationTask();
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        Player player = e.getPlayer();
        // This runs before every filter below, so the anti-macro manager also sees creative breaks
        // and breaks in other worlds, although it applies its own world check.
        plugin.getAntiMacroManager().handleBlockBreak(player);


        // Ignora criativo
        if (player.getGameMode().toString().equalsIgnoreCase("CREATIVE")) return;

        // Ignora outros mundos
        if (!player.getWorld().getName().equalsIgnoreCase("mina_test")) return;

        // Bloqueia quebra fora da área da mina
        int x = e.getBlock().getX();
        int y = e.getBlock().getY();
        int z = e.getBlock().getZ();

        // Inclusive box: x from -24 to 40, y from -52 to -24, z from -17 to 35, so a block at y =
        // -23 is already outside and its break is cancelled.
        boolean dentroDaMina = x >= -24 && x <= 40 && y >= -52 && y <= -24 && z >= -17 && z <= 35;

        if (!dentroDaMina) {
            e.setCancelled(true);
            player.sendMessage("§cVocê não pode quebrar fora da área da mina!");
            return;
        }

        // Apenas impede drop/XP automático:
        e.setDropItems(false);
        e.setExpToDrop(0);

        PlayerMine mine = plugin.getMineDataManager().getMine(player.getUniqueId());
        // Without mine data the break still goes through, only without drops or XP, and nothing is
        // recorded for regeneration.
        if (mine == null) return;

        // The target block comes from the config entry for the mine's block level; for level 3 the
        // key is blocks-upgrade.levels.3, and STONE is used when the entry is unset or not a known
        // material.
        String blockName = plugin.getConfig().getString(
                "blocks-upgrade.levels." + mine.getBlockLevel(), "STONE");

        Material blockType = Material.matchMaterial(blockName);
        if (blockType == null) blockType = Material.STONE;

        // Only blocks of that target type are rewarded and queued; other blocks inside the box
        // break without drops and are not restored by the timer.
        if (e.getBlock().getType() == blockType) {
            plugin.getMinaManager().handleMine(player);

            // SALVA tipo e posição para poder regenerar
            String key = e.getBlock().getX() + "," + e.getBlock().getY() + "," + e.getBlock().getZ();
            brokenBlocks.add(key);
            brokenTypes.put(key, blockType); // lembra o tipo certo

            // Partículas (se configurado)
            if (plugin.getConfig().getBoolean("money.play-particles", true)) {
                player.spawnParticle(Particle.HAPPY_VILLAGER, e.getBlock().getLocation().add(0.5, 1, 0.5), 8, 0.3, 0.3, 0.3, 0.01);
                player.spawnParticle(Particle.CRIT, e.getBlock().getLocation().add(0.5, 0.8, 0.5), 5, 0.2, 0.2, 0.2, 0.02);
            }
        }
    }

    // Regenera TODOS os blocos a cada 5 minutos (6000 ticks)
    private void startMineRegenerationTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                if (brokenBlocks.isEmpty()) return;

                int regenerated = 0;
                for (String key : brokenBlocks) {
                    String[] split = key.split(",");
                    int x = Integer.parseInt(split[0]);
                    int y = Integer.parseInt(split[1]);
                    int z = Integer.parseInt(split[2]);

                    Material tipo = brokenTypes.getOrDefault(key, Material.PRISMARINE_BRICKS);

                    // Each block change is scheduled as its own task for a later tick, so blocks
                    // are placed after the sets below are cleared; x, y, z and tipo are captured
                    // per iteration.
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        if (plugin.getServer().getWorld("mina_test") != null) {
                            plugin.getServer().getWorld("mina_test")
                                    .getBlockAt(x, y, z)
                                    .setType(tipo, false);
                        }
                    });

                    regenerated++;
                }

                // Clearing here means blocks broken after this pass start a fresh record for the
                // next one.
                brokenBlocks.clear();
                brokenTypes.clear();

                Bukkit.getLogger().info("♻️ Mina regenerada automaticamente: " + regenerated + " blocos restaurados!");
            }
        }.runTaskTimer(plugin, 6000L, 6000L);
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent e) {
        if (!(e.getEntity() instanceof Player)) return;
        // Cancela dano por queda e asfixia de jogadores
        if (e.getCause() == EntityDamageEvent.DamageCause.FALL ||
                e.getCause() == EntityDamageEvent.DamageCause.SUFFOCATION) {
            e.setCancelled(true);
        }
    }
}
