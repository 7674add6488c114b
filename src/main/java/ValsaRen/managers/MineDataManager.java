/*
 * Keeps every mine record in a map keyed by owner UUID and mirrors that map to mines.json in the
 * plugin data folder. The constructor creates the folder, and a file holding an empty JSON array,
 * when they are missing, then loads all entries into the map. Each saveMine puts the record in the
 * map and rewrites the whole file from the map, and lookups read only from memory.
 */
package ValsaRen.managers;

import ValsaRen.ValsaRen_2;
import ValsaRen.objects.PlayerMine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.json.JSONArray;
import org.json.JSONObject;

public class MineDataManager {

    private final ValsaRen_2 plugin;
    private final File file;
    /**
     * getMine and saveMine work on this map, and getAllMines hands out the live map itself, so
     * changes made through it are written by the next saveAll.
     */
    private final Map<UUID, PlayerMine> mines = new HashMap<>();

    public MineDataManager(ValsaRen_2 plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "mines.json");

        // Garante que a pasta exista
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }

        // Cria o arquivo caso não exista
        if (!file.exists()) {
            try {
                file.createNewFile();
                try (FileWriter writer = new FileWriter(file)) {
                    writer.write("[]"); // Inicializa com um array vazio
                }
                plugin.getLogger().info("Arquivo mines.json criado!");
            } catch (IOException e) {
                plugin.getLogger().severe("Erro ao criar mines.json: " + e.getMessage());
            }
        }

        loadAll();
    }

    // ===============================
    // Gerenciamento básico
    // ===============================
    public void saveMine(PlayerMine mine) {
        // A second save for the same owner replaces the earlier record, and every call writes all
        // mines, not only this one.
        mines.put(mine.getOwner(), mine);
        saveAll();
    }

    public PlayerMine getMine(UUID uuid) {
        return mines.get(uuid);
    }

    public Map<UUID, PlayerMine> getAllMines() {
        return mines;
    }

    // ===============================
    // Carregar dados do JSON
    // ===============================
    public void loadAll() {
        // Entries are added without clearing the map, so calling this again overwrites records for
        // the same owners and keeps the others.
        if (!file.exists()) return;

        try (FileInputStream fis = new FileInputStream(file)) {
            String content = new String(fis.readAllBytes(), StandardCharsets.UTF_8);
            if (content.isBlank()) return; // Ignora arquivos vazios

            // A bad entry is skipped with an error and the others still load; the next saveAll
            // writes the loaded ones only.
            JSONArray array = new JSONArray(content);
            for (Object obj : array) {
                try {
                    JSONObject json = (JSONObject) obj;

                    UUID uuid = UUID.fromString(json.getString("owner"));
                    // A missing world name falls back to mina_test. If that world is not loaded at
                    // this point, Bukkit.getWorld returns null and both locations carry no world.
                    String world = json.optString("world", "mina_test");

                    Location start = new Location(
                            Bukkit.getWorld(world),
                            json.getDouble("startX"),
                            json.getDouble("startY"),
                            json.getDouble("startZ")
                    );

                    Location end = new Location(
                            Bukkit.getWorld(world),
                            json.getDouble("endX"),
                            json.getDouble("endY"),
                            json.getDouble("endZ")
                    );

                    // Missing level fields default to 1, the same starting values enterMine uses.
                    int level = json.optInt("level", 1);
                    int blockLevel = json.optInt("blockLevel", 1);

                    PlayerMine mine = new PlayerMine(uuid, start, end, level);
                    mine.setBlockLevel(blockLevel);

                    mines.put(uuid, mine);
                } catch (Exception e) {
                    plugin.getLogger().severe("Erro ao carregar mina: " + e.getMessage());
                }
            }

            plugin.getLogger().info("\u00a7aMinas carregadas: " + mines.size());
        } catch (Exception e) {
            plugin.getLogger().severe("Erro ao carregar minas: " + e.getMessage());
        }
    }

    // ===============================
    // Salvar dados no JSON
    // ===============================
    public void saveAll() {
        // Both corners are written with the start location's world name; the end location's world
        // is not stored.
        JSONArray array = new JSONArray();

        for (PlayerMine mine : mines.values()) {
            JSONObject json = new JSONObject();
            json.put("owner", mine.getOwner().toString());
            // Locations are stored as world name plus coordinates; a Location loaded without a
            // world keeps the name loadAll falls back to.
            json.put("world", mine.getStart().getWorld() != null ? mine.getStart().getWorld().getName() : "mina_test");
            json.put("startX", mine.getStart().getX());
            json.put("startY", mine.getStart().getY());
            json.put("startZ", mine.getStart().getZ());
            json.put("endX", mine.getEnd().getX());
            json.put("endY", mine.getEnd().getY());
            json.put("endZ", mine.getEnd().getZ());
            json.put("level", mine.getLevel());
            json.put("blockLevel", mine.getBlockLevel());
            array.put(json);
        }

        try (FileWriter writer = new FileWriter(file, false)) {
            // The file is overwritten in full, indented by 4 spaces. A write failure is only
            // logged, and the map keeps the data.
            writer.write(array.toString(4));
        } catch (IOException e) {
            plugin.getLogger().severe("Erro ao salvar minas: " + e.getMessage());
        }
    }
}
