// Stand-in for the Bukkit server: keeps the enabled plug-ins and their listeners.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final List<Plugin> plugins = new ArrayList<>();
    private final HandlerList handlers = new HandlerList();

    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    public void enablePlugin(JavaPlugin plugin) {
        // onEnable runs before isEnabled turns true, unlike Bukkit, which sets it first.
        plugin.onEnable();
        plugin.setEnabled(true);
        plugins.add(plugin);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        handlers.register(new RegisteredListener(listener, plugin));
    }

}
