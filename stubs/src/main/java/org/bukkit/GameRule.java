// Stand-in for Bukkit's GameRule: the rules this project sets.
package org.bukkit;

public final class GameRule<T> {

    public static final GameRule<Boolean> DO_DAYLIGHT_CYCLE = new GameRule<>("doDaylightCycle");
    public static final GameRule<Boolean> DO_WEATHER_CYCLE = new GameRule<>("doWeatherCycle");
    public static final GameRule<Boolean> DO_MOB_SPAWNING = new GameRule<>("doMobSpawning");

    /**
     * Bukkit returns this from getName, but there is no getter here.
     */
    private final String name;

    private GameRule(String name) {
        this.name = name;
    }
}
