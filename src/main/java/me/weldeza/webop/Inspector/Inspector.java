/*
 * Writes lines describing registered event listeners and pending scheduler tasks to the printer,
 * which must be set with setPrinter before introspect is called. args[0] chooses the view: events
 * lists all listeners, scheduler all tasks, all every plug-in followed by its own listeners and
 * tasks, and any other value the plug-ins whose name equals args[1], ignoring case.
 */
package me.weldeza.webop.Inspector;

import me.weldeza.webop.Inspector.printers.ListInspectionPrinter;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Inspector {

    private final JavaPlugin plugin;
    private ListInspectionPrinter printer;

    public Inspector(JavaPlugin plugin)
    {
        this.plugin = plugin;
    }

    public void setPrinter(ListInspectionPrinter printer) {
        this.printer = printer;
    }

    public void introspect(String[] args) {

        switch (args[0]) {
            case "events":
                printListeners(null);
                break;

            case "scheduler":
                printTasks(null);
                break;

            default:
                for (Plugin p : plugin.getServer().getPluginManager().getPlugins()) {
                    // For a value other than all, args[1] is read for each plug-in, so a
                    // one-element args fails here; a name matching no plug-in prints nothing.
                    if (args[0].equals("all") || p.getName().equalsIgnoreCase(args[1])) {
                        printer.print("Plugin " + p.getName() + (p.isEnabled() ? " (enabled)" : " (disabled)"));
                        printListeners(p);
                        printTasks(p);
                    }
                }
        }
    }

    private void printListeners(Plugin owner) {
        for (HandlerList handlers : HandlerList.getHandlerLists()) {
            for (RegisteredListener rl : handlers.getRegisteredListeners()) {
                // A null owner lists everything; otherwise the plug-in object is compared by
                // identity, not by name.
                if (owner == null || rl.getPlugin() == owner)
                    printer.print("Listener " + rl.getListener().getClass().getName() + " of " + rl.getPlugin().getName());
            }
        }
    }

    private void printTasks(Plugin owner) {
        for (BukkitTask task : plugin.getServer().getScheduler().getPendingTasks()) {
            if (owner == null || task.getOwner() == owner)
                printer.print("Task #" + task.getTaskId() + " of " + task.getOwner().getName());
        }
    }

}
