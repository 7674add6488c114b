package ValsaRen.managers;

import ValsaRen.ValsaRen_2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Listener that keeps one upgrade villager for each world whose name starts with "mina_test_",
 * keyed by world UID.
 */
public class UpgradeNPCManager implements Listener {

    private final ValsaRen_2 plugin;
    /**
     * An entry can still point at a dead villager; createNPCForWorld treats a dead entry as absent
     * and replaces it. A null entry marks a spawn that is already scheduled.
     */
    private final Map<UUID, Villager> npcByWorld = new HashMap<>();

    public UpgradeNPCManager(ValsaRen_2 plugin) {
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);

        // 🔄 Recria NPCs existentes ao subir o plugin
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // Runs 40 ticks after construction for worlds that were already loaded, since
            // WorldLoadEvent does not fire again for them.
            for (World world : Bukkit.getWorlds()) {
                if (isPrivateMineWorld(world)) {
                    createNPCForWorld(world);
                }
            }
        }, 40L);
    }

    @EventHandler
    public void onWorldLoad(WorldLoadEvent e) {
        World world = e.getWorld();
        if (isPrivateMineWorld(world)) {
            createNPCForWorld(world);
        }
    }

    @EventHandler
    public void onWorldUnload(WorldUnloadEvent e) {
        removeNPC(e.getWorld());
    }

    @EventHandler
    public void onNPCDeath(EntityDeathEvent e) {
        // Matches any villager whose custom name contains "Upgrade da Mina", not only tracked
        // ones. Recreation waits 40 ticks, and the stale map entry is skipped because it is dead.
        if (e.getEntity() instanceof Villager v && v.getCustomName() != null && v.getCustomName().contains("Upgrade da Mina")) {
            World world = v.getWorld();
            if (!isPrivateMineWorld(world)) return;

            plugin.getLogger().warning("⚠ NPC de upgrade foi removido em " + world.getName() + ", recriando...");
            Bukkit.getScheduler().runTaskLater(plugin, () -> createNPCForWorld(world), 40L);
        }
    }

    private boolean isPrivateMineWorld(World world) {
        return world.getName().startsWith("mina_test_");
    }

    /**
     * Order is: a live tracked NPC or a scheduled spawn, then any named villager already in the
     * world, and only then a new spawn 20 ticks later. Until that delayed task runs, the world's
     * entry is null, so a second call meanwhile schedules nothing.
     */
    public void createNPCForWorld(World world) {
        if (world == null || !isPrivateMineWorld(world)) return;

        // verifica se já existe
        if (npcByWorld.containsKey(world.getUID())) {
            Villager existing = npcByWorld.get(world.getUID());
            if (existing == null || !existing.isDead()) {
                plugin.getLogger().info("♻️ NPC já existente detectado em " + world.getName());
                return;
            }
        }

        // reaproveita NPC vivo
        for (Entity entity : world.getEntities()) {
            // Reuses the first matching villager, re-applies its settings and starts its facing
            // task. Persistence lets one saved with the world be found here on a later load.
            if (entity instanceof Villager v && v.getCustomName() != null && v.getCustomName().contains("Upgrade da Mina")) {
                configureNPC(v);
                npcByWorld.put(world.getUID(), v);
                startFacingTask(world, v, v.getLocation());
                plugin.getLogger().info("♻️ NPC reaproveitado no mundo '" + world.getName() + "'.");
                return;
            }
        }

        // cria novo NPC
        npcByWorld.put(world.getUID(), null);
        new BukkitRunnable() {
            @Override
            public void run() {
                Location npcLoc = getNpcSpawnLocation(world);
                if (npcLoc == null) return;

                Villager npc = (Villager) world.spawnEntity(npcLoc, EntityType.VILLAGER);
                configureNPC(npc);
                npcByWorld.put(world.getUID(), npc);
                plugin.getLogger().info("🟢 NPC criado no mundo '" + world.getName() + "'.");
                startFacingTask(world, npc, npcLoc);
            }
        }.runTaskLater(plugin, 20L);
    }

    private void startFacingTask(World world, Villager npc, Location spawnLoc) {
        // Every 20 ticks, turns the NPC to face the nearest player in its world. It stops
        // itself once the NPC is dead or its chunk is unloaded.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (npc == null || npc.isDead() || !world.isChunkLoaded(spawnLoc.getBlockX() >> 4, spawnLoc.getBlockZ() >> 4)) {
                    cancel();
                    return;
                }

                // encontra o player mais próximo
                Player nearest = null;
                double nearestDist = Double.MAX_VALUE;
                for (Player p : world.getPlayers()) {
                    // Squared distance is enough for finding the minimum and skips the
                    // square root.
                    double dist = p.getLocation().distanceSquared(npc.getLocation());
                    if (dist < nearestDist) {
                        nearestDist = dist;
                        nearest = p;
                    }
                }

                // With nobody in the world, the task stays scheduled and checks again on
                // the next run.
                if (nearest == null) return; // nenhum player na mina


                // This is the NPC's current position, so the teleport below changes only
                // its yaw. AI and gravity are off, so the teleport is what applies the
                // facing.
                Location npcLoc = npc.getLocation();
                Location target = nearest.getLocation();
                double dx = target.getX() - npcLoc.getX();
                double dz = target.getZ() - npcLoc.getZ();
                // Minecraft yaw 0 faces +Z and 90 faces -X. A player due +X (dx=1, dz=0)
                // gives atan2(-1, 0) = -90°.
                float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
                npcLoc.setYaw(yaw);
                npc.teleport(npcLoc);
            }
        }.runTaskTimer(plugin, 0L, 20L); // verifica a cada 1 segundo
    }

    private void configureNPC(Villager npc) {
        npc.setCustomName("§6§l[Upgrade da Mina]");
        npc.setCustomNameVisible(true);
        npc.setAI(false);
        npc.setInvulnerable(true);
        npc.setSilent(true);
        npc.setGravity(false);
        // Keeps the villager from despawning, so it stays saved with the world.
        npc.setPersistent(true);
        npc.setProfession(Villager.Profession.NITWIT);
    }

    /**
     * The same fixed point is used in every mine world. The .5 values centre the NPC on a block.
     */
    private Location getNpcSpawnLocation(World world) {
        // Ajuste se necessário, coloque a posição exata do NPC dentro da mina
        return new Location(world, -35.5, -19, 6.5);
    }

    /**
     * Drops the tracking entry and removes the villager only if it is still alive.
     */
    public void removeNPC(World world) {
        Villager npc = npcByWorld.remove(world.getUID());
        if (npc != null && !npc.isDead()) npc.remove();
    }

    public void removeAll() {
        npcByWorld.values().forEach(v -> {
            if (v != null && !v.isDead()) v.remove();
        });
        npcByWorld.clear();
    }
}
