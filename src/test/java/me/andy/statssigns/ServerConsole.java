package me.andy.statssigns;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** Starts the server as the README does, in its own folder, types console lines and returns what it printed. */
public final class ServerConsole {
    public static final String STATS = """
            { "players": {
                "%s": { "broken:minecraft:stone": 40, "played": 72000, "deaths": 3 },
                "%s": { "broken:minecraft:stone": 12, "broken:minecraft:dirt": 30 } },
              "genres": { "mining": ["minecraft:stone", "minecraft:diamond_ore"] } }
            """.formatted(uuid("Alice"), uuid("Bob"));

    public static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static void writeStats(Path serverDir, String json) throws Exception {
        Files.createDirectories(serverDir.resolve("statsmod"));
        Files.writeString(serverDir.resolve("statsmod/stats.json"), json);
    }

    public static String run(Path serverDir, String... lines) throws Exception {
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.launch.knot.KnotServer")
                .directory(serverDir.toFile()).redirectErrorStream(true).start();
        try (Writer console = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            console.write(String.join("\n", lines) + "\nstop\n");
        }
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), output);
        return output;
    }

    /** The console lines that place a standing sign at x 64 z, write the four lines on it and right-click it. */
    public static String sign(String player, int x, int z, String lines) {
        String pos = " " + x + " 64 " + z;
        return "place " + player + pos + " oak_sign 0\nedit " + player + pos + " " + lines + "\nuse " + player + pos;
    }
}
