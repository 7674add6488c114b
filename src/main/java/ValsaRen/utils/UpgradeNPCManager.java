/*
 * Keeps one upgrade villager per player in the world named "mina_test", stored in npcMap by player
 * UUID. spawnUpgradeNPC removes the player's previous villager, spawns a new one at a fixed
 * location, and starts a repeating task that keeps turning it toward that player. despawnNPC
 * removes the villager from the map and from the world, and the task itself calls it when it
 * stops.
 */
package ValsaRen.utils;

import ValsaRen.ValsaRen_2;
import ValsaRen.objects.PlayerMine;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.scheduler.BukkitRunnable;

public class UpgradeNPCManager {

    private final ValsaRen_2 plugin;
    private final Map<UUID, Villager> npcMap = new HashMap<>();
    private final Location npcLocation;

    public UpgradeNPCManager(ValsaRen_2 plugin) {
        this.plugin = plugin;
        // The spawn point is built once here, with the world looked up at construction time and
        // reused by every spawn.
        this.npcLocation = new Location(Bukkit.getWorld("mina_test"), -35.49, -19.00, 14.45);
    }

    public void spawnUpgradeNPC(PlayerMine mine, Player player) {
        // Despawning first leaves at most one villager per player. The old villager's task then
        // sees it dead and stops, and its identity check keeps it from removing the new villager's
        // map entry.
        despawnNPC(player);

        World world = Bukkit.getWorld("mina_test");
        // If "mina_test" is not loaded, nothing is spawned, and the previous villager has already
        // been removed.
        if (world == null) return;

        Villager npc = (Villager) world.spawnEntity(npcLocation, EntityType.VILLAGER);
        npc.setCustomName("§6§l[Upgrade da Mina]");
        npc.setCustomNameVisible(true);
        npc.setAI(false);
        npc.setInvulnerable(true);
        npc.setProfession(Villager.Profession.ARMORER);

        npcMap.put(player.getUniqueId(), npc);

        // Every 10 ticks, turns the NPC toward its player with both yaw and pitch. It stops once
        // the player is offline or the NPC is dead, and despawns the NPC only while it is still
        // the player's current one.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!player.isOnline() || npc.isDead()) {
                    cancel();
                    if (npcMap.get(player.getUniqueId()) == npc) despawnNPC(player);
                    return;
                }

                Location playerLoc = player.getLocation();
                Location npcLoc = npc.getLocation();

                double dx = playerLoc.getX() - npcLoc.getX();
                // Both heights get the same 1.5 offset, so dy equals the plain Y difference.
                double dy = (playerLoc.getY()+1.5) - (npcLoc.getY()+1.5);
                double dz = playerLoc.getZ() - npcLoc.getZ();
                double distanceXZ = Math.sqrt(dx*dx + dz*dz);

                // The yaw comes from atan2(−dx, dz). A player straight along +Z gives 0°, and a
                // player along −X (dx = −1, dz = 0) gives atan2(1, 0) = 90°.
                float yaw = (float)Math.toDegrees(Math.atan2(-dx, dz));
                // The pitch is negated so that a player above the villager gives a negative pitch,
                // which looks upward. For example, dy = 3 and a horizontal distance of 4 give
                // atan2(3, 4) ≈ 36.9°, so the pitch is about −36.9°.
                float pitch = (float)Math.toDegrees(-Math.atan2(dy, distanceXZ));

                npcLoc.setYaw(yaw);
                npcLoc.setPitch(pitch);

                npc.teleport(npcLoc);
            }
        }.runTaskTimer(plugin, 0L, 10L);
    }

    public void despawnNPC(Player player) {
        // Removing the map entry first means that a second call, or a call for a player who never
        // had a villager, finds null and does nothing.
        Villager npc = npcMap.remove(player.getUniqueId());
        if (npc != null && !npc.isDead()) npc.remove();
    }
}
