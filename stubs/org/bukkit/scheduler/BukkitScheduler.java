// Stand-in for the Bukkit server: records tasks as pending and never runs them.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<BukkitTask> pending = new ArrayList<>();

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        pending.add(new BukkitTask(pending.size() + 1, plugin));
        return pending.get(pending.size() - 1);
    }

    public List<BukkitTask> getPendingTasks() {
        return pending;
    }

}
