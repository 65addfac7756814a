// Stand-in for the Bukkit server: a pending task.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public record BukkitTask(int getTaskId, Plugin getOwner) {
}
