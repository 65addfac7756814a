// Stand-in for the Bukkit server: the top-level settings of a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final File file;
    private Map<String, Object> values;

    public FileConfiguration(File file)
    {
        this.file = file;
        try (Reader in = new FileReader(file)) {
            values = new Yaml().load(in);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public int getInt(String path) {
        // A missing key unboxes null and throws NullPointerException here, unlike Bukkit, which
        // returns 0.
        return (Integer) values.get(path);
    }

    public String getString(String path) {
        return Objects.toString(values.get(path), null);
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        for (Object item : (List<?>) values.getOrDefault(path, List.of()))
            list.add(String.valueOf(item));
        return list;
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public void save() {
        try (Writer out = new FileWriter(file)) {
            new Yaml().dump(values, out);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

}
