/*
 * Holds per-player block counts, cash, XP and level in memory maps keyed by UUID. Getters supply
 * defaults for players never stored: 0 blocks, 0 cash, 0 XP and level 1. Setters and removers
 * clamp at those floor values instead of rejecting input, and the add methods for blocks and cash
 * ignore amounts of zero or less.
 */
package ValsaRen.managers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CacheManager {

    // Dados ficam em memória RAM
    private final Map<UUID, Integer> blocos = new HashMap<>();
    private final Map<UUID, Integer> xp = new HashMap<>();
    private final Map<UUID, Integer> level = new HashMap<>();

    private final Map<UUID, Double> cash = new HashMap<>();

    // ---------------------------------------------------------
    //   BLOCOS
    // ---------------------------------------------------------
    public int getBlocos(UUID uuid) {
        return blocos.getOrDefault(uuid, 0);
    }

    public void addBloco(UUID uuid) {
        addBlocos(uuid, 1);
    }

    public void addBlocos(UUID uuid, int amount) {
        // Zero or negative amounts leave the count unchanged; subtracting goes through
        // removeBlocos.
        if (amount <= 0) return;
        blocos.put(uuid, getBlocos(uuid) + amount);
    }

    public void setBlocos(UUID uuid, int amount) {
        if (amount < 0) amount = 0;
        blocos.put(uuid, amount);
    }

    public void removeBlocos(UUID uuid, int amount) {
        if (amount <= 0) return;
        int current = getBlocos(uuid);
        int newValue = current - amount;
        // Removing more than is held ends at zero: 5 minus 8 stores 0 rather than -3.
        if (newValue < 0) newValue = 0;
        blocos.put(uuid, newValue);
    }

    // ---------------------------------------------------------
    //   CASH
    // ---------------------------------------------------------
    public double getCash(UUID uuid) {
        return cash.getOrDefault(uuid, 0.0);
    }

    public void addCash(UUID uuid, double amount) {
        if (amount <= 0) return;
        cash.put(uuid, getCash(uuid) + amount);
    }

    public void setCash(UUID uuid, double amount) {
        if (amount < 0) amount = 0;
        cash.put(uuid, amount);
    }

    public void removeCash(UUID uuid, double amount) {
        if (amount <= 0) return;
        double current = getCash(uuid);
        double newValue = current - amount;
        // Cash is clamped the same way: 2.5 minus 4.0 stores 0.0.
        if (newValue < 0) newValue = 0;
        cash.put(uuid, newValue);
    }

    // ---------------------------------------------------------
    //   XP
    // ---------------------------------------------------------
    public int getXP(UUID uuid) {
        return xp.getOrDefault(uuid, 0);
    }

    public void addXP(UUID uuid, int amount) {
        // Unlike blocks and cash, any amount is added here, negatives included, and the result is
        // not clamped at zero.
        xp.put(uuid, getXP(uuid) + amount);
    }

    public void setXP(UUID uuid, int amount) {
        xp.put(uuid, Math.max(amount, 0));
    }

    // ---------------------------------------------------------
    //   LEVEL
    // ---------------------------------------------------------
    public int getLevel(UUID uuid) {
        // Players without a stored level start at level 1, and setLevel keeps every stored value
        // at 1 or above.
        return level.getOrDefault(uuid, 1);
    }

    public void setLevel(UUID uuid, int lvl) {
        level.put(uuid, Math.max(lvl, 1));
    }

    // ---------------------------------------------------------
    //   SAVE ALL
    // ---------------------------------------------------------
    public void saveAll() {
    }
}
