/*
 * End-to-end tests that send HTTP requests to the running plug-in. startServer writes a config
 * with password secret and WebOp whitelist Admin and Guest, makes Admin the only operator, creates
 * player and server files, then launches the server. All tests share one server and, coming from
 * localhost, one session, so each test logs in, or out, before checking.
 */
package me.weldeza.webop;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

// starts the plug-in in the stand-in server, in target/testserver, and talks to it over HTTP.
public class WebOpTest {

    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 asks the system for a free port; the socket closes at the end of the block,
        // leaving that port free for the plug-in to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            base = "http://localhost:" + socket.getLocalPort() + "/";
            Files.createDirectories(Path.of("plugins/WebOp"));
            // Guest is whitelisted for WebOp but not in ops.txt, which makes it the non-operator
            // account.
            write("plugins/WebOp/config.yml", "port: " + socket.getLocalPort() + "\npassword: secret\nwhitelist: [Admin, Guest]\n");
        }
        Files.createDirectories(Path.of("world/players"));
        for (String name : List.of("Admin", "Alice", "Bob"))
            write("world/players/" + name + ".dat", "");
        write("ops.txt", "Admin\n");
        write("server.properties", "motd=Test\n");
        // Creates any missing server files, then loads and enables every plug-in named by a
        // plugin.yml on the classpath.
        Bukkit.main(new String[0]);
    }

    @Test
    public void loginAndLogout() throws Exception {
        // Clears any session left by an earlier test, which shares this client address.
        request("logout.php");
        assertTrue(request("login.php", "username=Admin&password=wrong").contains("Wrong username or password"));
        assertTrue(login("Nobody").contains("Wrong username or password"));
        assertEquals("", request("inspect.php?all"));

        assertTrue(login("Admin").contains("Logged in as Admin"));
        assertNotEquals("", request("inspect.php?all"));
        assertTrue(request("logout.php").contains("name=\"password\""));
        assertEquals("", request("inspect.php?all"));
        // getResponseCode is used because getInputStream throws on a 404.
        assertEquals(404, ((HttpURLConnection) new URL(base + "missing.php").openConnection()).getResponseCode());
    }

    @Test
    public void inspectListsListenersAndTasks() throws Exception {
        Plugin plugin = Bukkit.getServer().getPluginManager().getPlugins()[0];
        Listener[] listeners = {new Listener() { }, new Listener() { }};
        for (Listener listener : listeners)
            Bukkit.getServer().getPluginManager().registerEvents(listener, plugin);
        // The scheduler never runs this task, so it stays in the pending list the inspector reads.
        BukkitTask task = Bukkit.getServer().getScheduler().runTaskTimer(plugin, () -> { }, 0, 20);
        login("Admin");

        // Both views are expected to list each of the two listeners under the plug-in name WebOp.
        for (String view : List.of("webop", "events")) {
            for (Listener listener : listeners)
                assertTrue(request("inspect.php?" + view).contains("Listener " + listener.getClass().getName() + " of WebOp"));
        }
        for (String view : List.of("webop", "scheduler"))
            assertTrue(request("inspect.php?" + view).contains("Task #" + task.getTaskId() + " of WebOp"));
        assertTrue(request("inspect.php?all").contains("Plugin WebOp (enabled)"));
        // %3Cb%3E decodes to <b>, which the page is expected to echo HTML-escaped as an unknown
        // plug-in.
        assertTrue(request("inspect.php?%3Cb%3E").contains("Unknown plugin: &lt;b&gt;"));
    }

    @Test
    public void operatorSavesServerProperties() throws Exception {
        login("Admin");
        assertTrue(request("serverproperties.php").contains("motd=Test"));
        // The body decodes to motd=New, CRLF, pvp=false, and the file is expected to hold exactly
        // that text, line ending included.
        assertEquals("OK", request("serverproperties.php", "fileContents=motd%3DNew%0D%0Apvp%3Dfalse"));
        assertEquals("motd=New\r\npvp=false", read("server.properties"));
    }

    @Test
    public void operatorSavesServerWhitelist() throws Exception {
        write("white-list.txt", "Admin\n");
        login("Admin");
        assertTrue(request("serverwhitelist.php").contains("Admin"));
        assertEquals("OK", request("serverwhitelist.php", "fileContents=Alice%0D%0Abob%0D%0ACarol&whitelistEnabled=on"));
        // bob is expected to be stored as Bob, and Carol, who has no player file, to be left out.
        assertEquals(Set.of("Alice", "Bob"), Set.copyOf(Files.readAllLines(Path.of("white-list.txt"))));
        assertTrue(Bukkit.getServer().hasWhitelist());
    }

    @Test
    public void operatorEditsWebOpWhitelist() throws Exception {
        login("Admin");
        assertEquals("OK", request("webopwhitelist.php", "addPlayers=Carl%2C+Dana"));
        assertEquals("OK", request("webopwhitelist.php", "removePlayers=Carl"));
        String page = request("webopwhitelist.php");
        assertTrue(page.contains(">Dana<") && !page.contains(">Carl<") && !page.contains(">Admin<"));
        assertTrue(read("plugins/WebOp/config.yml").contains("Dana"));
    }

    @Test
    public void nonOperatorIsRefusedAndChangesNothing() throws Exception {
        // Turned off first so the final check shows the refused post did not switch it on.
        Bukkit.getServer().setWhitelist(false);
        String files = read("server.properties") + read("white-list.txt") + read("plugins/WebOp/config.yml");
        login("Guest");

        String error = "Error: OP status is required";
        for (String page : List.of("serverproperties.php", "serverwhitelist.php", "webopwhitelist.php"))
            assertTrue(request(page).startsWith(error));
        assertTrue(request("serverproperties.php", "fileContents=x").startsWith(error));
        assertTrue(request("serverwhitelist.php", "fileContents=Bob&whitelistEnabled=on").startsWith(error));
        // This refused post is expected to answer with an empty body rather than the error text.
        assertEquals("", request("webopwhitelist.php", "addPlayers=Eve"));
        assertEquals(files, read("server.properties") + read("white-list.txt") + read("plugins/WebOp/config.yml"));
        assertFalse(Bukkit.getServer().hasWhitelist());
    }

    private static String login(String username) throws IOException {
        return request("login.php", "username=" + username + "&password=secret");
    }

    /**
     * Any form argument makes this a POST, as setDoOutput switches HttpURLConnection from GET;
     * with none it sends a GET.
     */
    private static String request(String page, String... form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + page).openConnection();
        for (String body : form) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes());
        }
        return new String(connection.getInputStream().readAllBytes());
    }

    private static String read(String path) throws IOException {
        return Files.readString(Path.of(path));
    }

    private static void write(String path, String text) throws IOException {
        Files.writeString(Path.of(path), text);
    }

}
