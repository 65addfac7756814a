/*
 * Holds the parts shared by the pages and starts the HTTP server; WebOpPlugin builds one on each
 * enable. Every page gets this context while it is still being built, and the server starts last,
 * so requests arrive only after each field is set.
 */
package me.weldeza.webop;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import me.weldeza.webop.Core.PageHandler;
import me.weldeza.webop.Core.RequestHandler;
import me.weldeza.webop.Core.SessionManager;
import me.weldeza.webop.Inspector.Inspector;

public class WebOpContext {

    private final WebOpPlugin plugin;
    private final SessionManager sessionManager;
    private final PageHandler pageHandler;
    private final Inspector inspector;
    private final HttpServer server;

    public WebOpContext(WebOpPlugin plugin) throws IOException
    {
        this.plugin = plugin;
        sessionManager = new SessionManager(this);
        pageHandler = new PageHandler(this);
        inspector = new Inspector(plugin);

        // Backlog 0 leaves the pending-connection queue length to the system default.
        server = HttpServer.create(new InetSocketAddress(plugin.getConfig().getInt("port")), 0);
        server.createContext("/", new RequestHandler(this));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public WebOpPlugin getPlugin() {
        return plugin;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public PageHandler getPageHandler() {
        return pageHandler;
    }

    public Inspector getInspector() {
        return inspector;
    }

}
