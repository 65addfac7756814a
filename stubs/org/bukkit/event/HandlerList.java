// Stand-in for the Bukkit server: every HandlerList made is listed in getHandlerLists().
package org.bukkit.event;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.RegisteredListener;

public class HandlerList {

    private static final List<HandlerList> handlerLists = new ArrayList<>();
    private final List<RegisteredListener> listeners = new ArrayList<>();

    public HandlerList()
    {
        handlerLists.add(this);
    }

    public static List<HandlerList> getHandlerLists() {
        return handlerLists;
    }

    public void register(RegisteredListener listener) {
        listeners.add(listener);
    }

    public RegisteredListener[] getRegisteredListeners() {
        return listeners.toArray(new RegisteredListener[0]);
    }

}
