// Stand-in for Bukkit's Villager: a living entity with a profession.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class Villager extends LivingEntity {

    public enum Profession { NONE, NITWIT, ARMORER }

    private Profession profession = Profession.NONE;

    public Villager(Location location) {
        super(EntityType.VILLAGER, UUID.randomUUID(), location);
    }

    public Profession getProfession() { return profession; }
    public void setProfession(Profession profession) { this.profession = profession; }
}
