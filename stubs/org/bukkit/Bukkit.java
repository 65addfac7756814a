// Stand-in for the Bukkit server: loads each plugin.yml's plug-in and enables it.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {

    private static final Server server = new Server();

    public static Server getServer() {
        return server;
    }

    public static void main(String[] args) throws Exception {

        for (String file : new String[]{"server.properties", "ops.txt", "white-list.txt"})
            new File(file).createNewFile();

        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (URL url : Collections.list(loader.getResources("plugin.yml"))) {

            Map<String, String> description = new Yaml().load(url.openStream());
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main"), true, loader).getDeclaredConstructor().newInstance();
            plugin.init(server, new File("plugins", description.get("name")));
            server.getPluginManager().enablePlugin(plugin);
            Runtime.getRuntime().addShutdownHook(new Thread(plugin::onDisable));
        }
    }

}
