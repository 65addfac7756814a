/*
 * Keeps the WebOp whitelist, a list named whitelist in the plug-in config that is read afresh on
 * each call and saved on each change, and in-memory sessions, one per client IP address.
 * isAuthorised needs a session and a name still listed, so delisting a name ends its access
 * without a logout.
 */
package me.weldeza.webop.Core;

import com.sun.net.httpserver.HttpExchange;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.weldeza.webop.WebOpContext;

public class SessionManager {

    private final WebOpContext context;
    /**
     * Keyed by address alone: a second login from one address replaces the first user.
     */
    private final Map<InetAddress, WebUser> users = new ConcurrentHashMap<>();

    public SessionManager(WebOpContext context)
    {
        this.context = context;
    }

    public String[] getWhitelistedUsers() {
        return whitelist().toArray(new String[0]);
    }

    public boolean isWhitelisted(String username) {
        return whitelist().stream().anyMatch(username::equalsIgnoreCase);
    }

    public void addToWhitelist(String username) {
        setWhitelisted(username, true);
    }

    public void removeFromWhitelist(String username) {
        setWhitelisted(username, false);
    }

    private List<String> whitelist() {
        return context.getPlugin().getConfig().getStringList("whitelist");
    }

    private void setWhitelisted(String username, boolean on) {
        List<String> list = whitelist();
        // Removing every case-insensitive match before adding avoids duplicates: with [Admin,
        // Guest], adding guest gives [Admin, guest].
        list.removeIf(username::equalsIgnoreCase);
        if (on)
            list.add(username);
        context.getPlugin().getConfig().set("whitelist", list);
        context.getPlugin().saveConfig();
    }

    public WebUser getWebUser(InetAddress address) {
        return users.get(address);
    }

    public void logUserIn(WebUser user) {
        users.put(user.getAddress(), user);
    }

    public void logUserOut(WebUser user) {
        users.remove(user.getAddress());
    }

    // the caller's address is logged in as a user who is still on the WebOp whitelist.
    public boolean isAuthorised(HttpExchange he) {
        WebUser user = getWebUser(he.getRemoteAddress().getAddress());
        return user != null && isWhitelisted(user.getUsername());
    }

}
