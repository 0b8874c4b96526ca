/*
 * Checks behaviour in the world on a running server: editing a stats sign, breaking a master,
 * break permission, and skulls that show a ranked player. Some checks read
 * world/data/statssigns.json after the server has stopped, to confirm what was saved.
 */
package me.andy.statssigns.mixin;

import static me.andy.statssigns.ServerConsole.STATS;
import static me.andy.statssigns.ServerConsole.run;
import static me.andy.statssigns.ServerConsole.sign;
import static me.andy.statssigns.ServerConsole.writeStats;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import me.andy.statssigns.ServerConsole;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MixinsTest {
    @TempDir
    Path server;

    private String savedSigns() throws Exception {
        // Whitespace is stripped so that JSON fragments match however the file is indented.
        return Files.readString(server.resolve("world/data/statssigns.json")).replaceAll("\\s", "");
    }

    @Test
    void editingAStatsSignRereadsValidTextAndRestoresInvalidOrUnpermittedText() throws Exception {
        writeStats(server, STATS);
        String mining = "front: [Top Mining] | Broken | 1. Alice 40 | 2. Bob 12\n";
        // Bob joined without a level, so his edit is ignored. Alice's valid edit switches the sign
        // to mining, and her invalid hello text is put back to the mining text.
        String output = run(server, "join Alice 4", "join Bob", sign("Alice", 0, 0, "[StatsMod]|broken||"), "edit Bob 0 64 0 [StatsMod]|mining||",
                "show 0 64 0", "edit Alice 0 64 0 [StatsMod]|mining||", "show 0 64 0", "edit Alice 0 64 0 hello|||", "show 0 64 0");
        assertTrue(output.contains("> edit Bob 0 64 0 [StatsMod]|mining||\n> show 0 64 0\nfront: [Top Broken] | 1. Bob 42"), output);
        assertTrue(output.contains("> show 0 64 0\n" + mining), output);
        assertTrue(output.contains("> edit Alice 0 64 0 hello|||\n> show 0 64 0\n" + mining), output);
    }

    @Test
    void breakingAMasterBreaksItsFollowersAndSkulls() throws Exception {
        writeStats(server, STATS);
        // The two > signs follow the master, and the skull sits on top of it.
        String output = run(server, "join Alice 4", "join Bob", sign("Alice", 0, 0, "[StatsMod]|broken||"), sign("Alice", -1, 0, "[StatsMod]|>||"),
                sign("Alice", -2, 0, "[StatsMod]|>||"), "place Alice 0 65 0 skeleton_skull 0", "show 0 65 0", "break Alice 0 64 0",
                "show 0 64 0", "show -1 64 0", "show -2 64 0", "show 0 65 0");
        assertTrue(output.contains("skull owner: Bob\n> break Alice 0 64 0\n> show 0 64 0\nblock: air\n> show -1 64 0\nblock: air\n> show -2 64 0\nblock: air\n> show 0 65 0\nblock: air\n"), output);
        // With no x key left in the file, no sign or skull position was saved.
        assertFalse(savedSigns().contains("\"x\""), savedSigns());
    }

    @Test
    void aPlayerWithoutPermissionCannotBreakAStatsSign() throws Exception {
        // Bob joins at level 0, so his break is refused and the sign stays.
        String output = run(server, "join Alice 4", "join Bob 0", sign("Alice", 0, 0, "[StatsMod]|broken||"), "break Bob 0 64 0", "show 0 64 0");
        assertTrue(output.contains("[to Bob] §cYou do not have permission to break this StatsSign.\n> show 0 64 0\nfront: [Top Broken]"), output);
    }

    @Test
    void aSkullBesideASignShowsItsPlayerAndFollowsTheRanking() throws Exception {
        writeStats(server, STATS);
        // The skull above the broken master shows rank 1, Bob with 42, and the head below the
        // Player sign shows Alice. Switching to mining makes Alice the leader, and once her stone
        // rises to 400 she leads broken too.
        String output = run(server, "join Alice 4", "join Bob", sign("Alice", 0, 0, "[StatsMod]|broken||"), "place Alice 0 65 0 skeleton_skull 0",
                sign("Alice", 0, 2, "[StatsMod]|Player|Alice|"), "place Alice 0 63 2 player_head 0", "show 0 65 0", "show 0 63 2",
                "edit Alice 0 64 0 [StatsMod]|mining||", "show 0 65 0", "edit Alice 0 64 0 [StatsMod]|broken||",
                (ServerConsole.Step) () -> writeStats(server, STATS.replace(": 40", ": 400")), "/statssigns signupdate", "show 0 65 0",
                "break Alice 0 63 2");
        assertTrue(output.contains("> show 0 65 0\nskull owner: Bob\n> show 0 63 2\nskull owner: Alice\n"), output);
        assertTrue(output.contains("> edit Alice 0 64 0 [StatsMod]|mining||\n> show 0 65 0\nskull owner: Alice\n"), output);
        assertTrue(output.contains("> show 0 65 0\nskull owner: Alice\n> break Alice 0 63 2\n"), output);
        // Breaking the head at y 63 drops it from the saved skulls, while the skull at y 65 stays.
        assertTrue(savedSigns().contains("\"skulls\":[{\"x\":0,\"y\":65"), savedSigns());
        assertFalse(savedSigns().contains("\"y\":63"), savedSigns());
    }
}
