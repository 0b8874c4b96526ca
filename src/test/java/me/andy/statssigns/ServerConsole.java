package me.andy.statssigns;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** Starts the server as the README does, in its own folder, types console lines and returns what it printed. */
public final class ServerConsole {
    /**
     * Alice broke 40 stone, Bob 12 stone and 30 dirt, so Bob leads total broken with 42 while
     * Alice leads mining with 40. 72000 played ticks show as "1h 0m" and 3 deaths as "K/D: 0/3".
     */
    public static final String STATS = """
            { "players": {
                "%s": { "broken:minecraft:stone": 40, "played": 72000, "deaths": 3 },
                "%s": { "broken:minecraft:stone": 12, "broken:minecraft:dirt": 30 } },
              "genres": { "mining": ["minecraft:stone", "minecraft:diamond_ore"] } }
            """.formatted(uuid("Alice"), uuid("Bob"));

    /** Something the test does while the server runs, once the lines before it are handled. */
    public interface Step {
        void run() throws Exception;
    }

    public static String uuid(String name) {
        // Keys the stats by the name-based UUID of "OfflinePlayer:" + name, the id offline-mode
        // servers give a player, so joined players match their stats entries.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static void writeStats(Path serverDir, String json) throws Exception {
        Files.createDirectories(serverDir.resolve("statsmod"));
        Files.writeString(serverDir.resolve("statsmod/stats.json"), json);
    }

    /** Console lines (Strings) and Steps, in order; "stop" is typed at the end. */
    public static String run(Path serverDir, Object... lines) throws Exception {
        // Uses the same JVM and classpath as the test. The working folder is serverDir so world,
        // config and statsmod files stay in it. stderr is merged so failures show in the returned
        // text.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.launch.knot.KnotServer")
                .directory(serverDir.toFile()).redirectErrorStream(true).start();
        StringBuffer output = new StringBuffer();
        // Drains the output on its own thread so the server never blocks on a full pipe.
        // StringBuffer because this thread appends while the test thread reads.
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))
                .lines().forEach(line -> output.append(line).append('\n')));
        reader.start();
        try (Writer console = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            int steps = 0;
            for (Object line : lines) {
                if (line instanceof Step step) {
                    // The console echoes each typed line as "> line". Once the steps-th "> tick 0"
                    // echo appears, every earlier line has been handled. split with -1 gives
                    // occurrences + 1 pieces. After 30 s the step runs anyway.
                    console.write("tick 0\n");
                    console.flush();
                    steps++;
                    long deadline = System.currentTimeMillis() + 30_000;
                    while (output.toString().split("> tick 0\n", -1).length <= steps && System.currentTimeMillis() < deadline) Thread.sleep(10);
                    step.run();
                } else {
                    console.write(line + "\n");
                }
            }
            // Leaving the try closes stdin after "stop".
            console.write("stop\n");
        }
        // Fails after 60 s with the whole output as the message.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), output::toString);
        // Joining after exit makes the returned text complete.
        reader.join();
        return output.toString();
    }

    /** The console lines that place a standing sign at x 64 z, write its four lines and right-click it. */
    public static String sign(String player, int x, int z, String lines) {
        // Every sign stands at y 64. The lines argument is the four sign lines joined by '|'.
        String pos = " " + x + " 64 " + z;
        return "place " + player + pos + " oak_sign 0\nedit " + player + pos + " " + lines + "\nuse " + player + pos;
    }
}
