// Stand-in for Bukkit's Player and the client behind it: offline-mode UUID, flight, game mode,
// permissions, inventory and open view. What the player is sent is printed with the player's name.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class Player extends HumanEntity implements CommandSender {

    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView openView;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight;
    private boolean flying;
    private boolean online;

    public Player(String name, Location location) {
        // Always the offline-mode UUID derived from the name, which a real server uses only in
        // offline mode.
        super(EntityType.PLAYER, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), location);
        this.name = name;
    }

    private void show(String what) {
        Bukkit.getServer().print("[" + name + "] " + what);
    }

    @Override
    public String getName() { return name; }

    @Override
    public void sendMessage(String message) { show(message); }

    public void sendActionBar(String message) { show("action bar: " + message); }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title: " + title + " | " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        show("sound: " + sound);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        show("particles: " + particle + " x" + count);
    }

    /** Prints the reason and takes the player offline, as leaving does. */
    public void kickPlayer(String message) {
        show("kicked: " + message);
        Bukkit.getServer().quit(this);
    }

    /**
     * True only for permissions added here, with no operator or default handling as Bukkit has.
     */
    @Override
    public boolean hasPermission(String permission) { return permissions.contains(permission); }
    public void addPermission(String permission) { permissions.add(permission); }

    public boolean getAllowFlight() { return allowFlight; }
    public void setAllowFlight(boolean allowFlight) { this.allowFlight = allowFlight; }
    public boolean isFlying() { return flying; }
    /**
     * Accepts true even when flight is not allowed, where Bukkit throws IllegalArgumentException.
     */
    public void setFlying(boolean flying) { this.flying = flying; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }

    public PlayerInventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return openView; }

    public InventoryView openInventory(Inventory inventory) {
        openView = new InventoryView(this, inventory);
        return openView;
    }
}
