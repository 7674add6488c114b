/*
 * Holds one player's private mine: its owner, two corner locations, a size level and a block
 * level. The setters clamp both levels to 1 through 10. upgrade grows the area by moving the
 * corners, and save passes the object to the plugin's mine data manager.
 */
package ValsaRen.objects;

import ValsaRen.ValsaRen_2;

import java.util.UUID;

import org.bukkit.Location;

public class PlayerMine {
    private final UUID owner;
    private Location start;
    private Location end;
    private int level;
    private int blockLevel = 1; // <-- por padrão todos começam no nível 1

    public PlayerMine(UUID owner, Location start, Location end, int level) {
        this.owner = owner;
        this.start = start;
        this.end = end;
        this.level = level;
        this.blockLevel = 1; // <-- garante inicialização consistente
    }



    public UUID getOwner() { return owner; }
    public Location getStart() { return start; }
    public Location getEnd() { return end; }
    public int getLevel() { return level; }

    public void upgrade() {
        // Level 10 is the cap, and a call at the cap changes nothing. Otherwise Location.subtract
        // and add change the stored corners in place, so start moves 2 blocks toward negative X
        // and Z and end moves 2 toward positive. If start is the lower corner, each side grows by
        // 4 blocks per level.
        if (level >= 10) return;
        level++;
        start.subtract(2, 0, 2);
        end.add(2, 0, 2);
    }
    public void setLevel(int level) {
        // For example, setLevel(0) stores 1 and setLevel(12) stores 10.
        this.level = Math.max(1, Math.min(level, 10)); // garante entre 1 e 10
    }


    public int getBlockLevel() { return blockLevel; }
    public void setBlockLevel(int blockLevel) { this.blockLevel = Math.max(1, Math.min(blockLevel, 10)); }

    public void upgradeBlockLevel() {
        if (blockLevel < 10) blockLevel++;
    }
    public void save(ValsaRen_2 plugin) {
        plugin.getMineDataManager().saveMine(this);
    }

}
