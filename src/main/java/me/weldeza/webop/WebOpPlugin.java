/*
 * On enable, writes the default config if none exists and starts the web server; if that throws
 * IOException, the error is logged, context stays null and onDisable skips stopping it.
 */
package me.weldeza.webop;

import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

public class WebOpPlugin extends JavaPlugin {

    private WebOpContext context;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        try {
            context = new WebOpContext(this);
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Could not start the web server", ex);
        }
    }

    @Override
    public void onDisable() {
        if (context != null)
            context.stop();
    }

}
