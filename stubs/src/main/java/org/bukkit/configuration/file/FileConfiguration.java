// Stand-in for Bukkit's FileConfiguration: a YAML file read with snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

    public FileConfiguration(InputStream in) {
        super(read(in));
    }

    private static Map<?, ?> read(InputStream in) {
        Object root = new Yaml().load(in);
        // A top level that is not a map yields no settings here, whereas Bukkit rejects it as an
        // invalid configuration.
        return root instanceof Map<?, ?> map ? map : Map.of();
    }

    /** The file's settings, or none when it is missing. */
    public static FileConfiguration load(File file) {
        if (!file.exists()) return new FileConfiguration(InputStream.nullInputStream());
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return new FileConfiguration(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
