// Stand-in for the Bukkit server: works on the files of the folder it is started in.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    /**
     * Starts off and lives only in memory here, unlike Bukkit, which reads it from
     * server.properties.
     */
    private boolean whitelist;

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        return new OfflinePlayer(name);
    }

    public OfflinePlayer[] getOfflinePlayers() {
        String[] files = new File("world/players").list((dir, file) -> file.endsWith(".dat"));
        return files == null ? new OfflinePlayer[0]
                : Arrays.stream(files).map(file -> new OfflinePlayer(file.replace(".dat", ""))).toArray(OfflinePlayer[]::new);
    }

    public void setWhitelist(boolean on) {
        whitelist = on;
        Logger.getLogger("Minecraft").info("Whitelist turned " + (on ? "on" : "off"));
    }

    public boolean hasWhitelist() {
        return whitelist;
    }

}
