// Stand-in for the Bukkit server: operators are in ops.txt, the whitelist in white-list.txt.
package org.bukkit;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class OfflinePlayer {

    private final String name;

    public OfflinePlayer(String name)
    {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return lines("ops.txt").stream().anyMatch(name::equalsIgnoreCase);
    }

    public void setWhitelisted(boolean on) {
        List<String> names = lines("white-list.txt");
        names.removeIf(name::equalsIgnoreCase);
        if (on)
            names.add(name);

        try {
            Files.write(Paths.get("white-list.txt"), names);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private static List<String> lines(String file) {
        try {
            return new ArrayList<>(Files.readAllLines(Paths.get(file)));
        } catch (IOException ex) {
            return new ArrayList<>();
        }
    }

}
