package me.weldeza.webop;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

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
        try (ServerSocket socket = new ServerSocket(0)) {
            base = "http://localhost:" + socket.getLocalPort() + "/";
            Files.createDirectories(Path.of("plugins/WebOp"));
            write("plugins/WebOp/config.yml", "port: " + socket.getLocalPort() + "\npassword: secret\nwhitelist: [Admin, Guest]\n");
        }
        Files.createDirectories(Path.of("world/players"));
        for (String name : List.of("Admin", "Alice", "Bob"))
            write("world/players/" + name + ".dat", "");
        write("ops.txt", "Admin\n");
        write("server.properties", "motd=Test\n");
        Bukkit.main(new String[0]);
    }

    @Test
    public void loginAndLogout() throws Exception {
        request("logout.php");
        assertTrue(request("login.php", "username=Admin&password=wrong").contains("Wrong username or password"));
        assertTrue(login("Nobody").contains("Wrong username or password"));
        assertEquals("", request("inspect.php?all"));

        assertTrue(login("Admin").contains("Logged in as Admin"));
        assertNotEquals("", request("inspect.php?all"));
        assertTrue(request("logout.php").contains("name=\"password\""));
        assertEquals("", request("inspect.php?all"));
        assertEquals(404, ((HttpURLConnection) new URL(base + "missing.php").openConnection()).getResponseCode());
    }

    @Test
    public void inspectListsListenersAndTasks() throws Exception {
        Plugin plugin = Bukkit.getServer().getPluginManager().getPlugins()[0];
        Listener[] listeners = {new Listener() { }, new Listener() { }};
        for (Listener listener : listeners)
            Bukkit.getServer().getPluginManager().registerEvents(listener, plugin);
        BukkitTask task = Bukkit.getServer().getScheduler().runTaskTimer(plugin, () -> { }, 0, 20);
        login("Admin");

        for (String view : List.of("webop", "events")) {
            for (Listener listener : listeners)
                assertTrue(request("inspect.php?" + view).contains("Listener " + listener.getClass().getName() + " of WebOp"));
        }
        for (String view : List.of("webop", "scheduler"))
            assertTrue(request("inspect.php?" + view).contains("Task #" + task.getTaskId() + " of WebOp"));
        assertTrue(request("inspect.php?all").contains("Plugin WebOp (enabled)"));
        assertTrue(request("inspect.php?%3Cb%3E").contains("Unknown plugin: &lt;b&gt;"));
    }

    private static String login(String username) throws IOException {
        return request("login.php", "username=" + username + "&password=secret");
    }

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
