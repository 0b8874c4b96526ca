/*
 * Round-trips the tracker's saved state: a master with one follower and one skull is saved to
 * world/data/statssigns.json, removed from memory, then loaded back, and each field and link is
 * checked. It uses the shared SignTracker instance and the working directory.
 */
package me.andy.statssigns.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class SignTrackerTest {

    @Test
    void savedSignsComeBackWithTheirFollowersAndSkulls() throws Exception {
        // Deleting the file first makes the first load start empty.
        Files.deleteIfExists(Path.of("world", "data", "statssigns.json"));
        MinecraftServer server = new MinecraftServer();
        class_3218 world = server.getOverworld();
        SignTracker tracker = SignTracker.getInstance();
        tracker.load(server);
        class_2338 master = new class_2338(0, 64, 0);
        class_2338 follower = new class_2338(1, 64, 0);
        class_2338 skull = new class_2338(0, 65, 0);
        tracker.addSign(world, master, new SignTracker.StatsSignData("[StatsMod]", "broken", "", "+", true, "/ss page 2"));
        tracker.addSign(world, follower, new SignTracker.StatsSignData("[StatsMod]", ">", "", "", false, ""));
        tracker.linkSigns(world, follower, master);
        tracker.linkSkull(server, skull, master);
        tracker.save();
        assertTrue(Files.exists(Path.of("world", "data", "statssigns.json")));

        tracker.removeSign(world, follower);
        tracker.removeSign(world, master);
        // Removing the master also drops its skull link, so only the load can restore it.
        assertNull(tracker.getSignForSkull(skull));
        tracker.load(server);

        // Signs are looked up by the world's method_27983 key together with their position.
        SignTracker.StatsSignData loaded = tracker.getSignData(world.method_27983(), master);
        assertEquals("broken", loaded.getLine2());
        assertEquals("/ss page 2", loaded.getCommand());
        assertTrue(loaded.isGlowing());
        assertEquals(List.of(follower), loaded.getChildren());
        assertEquals(List.of(skull), loaded.getSkulls());
        assertEquals(master, tracker.getSignData(world.method_27983(), follower).getParent());
        assertEquals(master, tracker.getSignForSkull(skull));
    }
}
