// Stand-in for the Bukkit server: a listener that a plug-in registered.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public record RegisteredListener(Listener getListener, Plugin getPlugin) {
}
