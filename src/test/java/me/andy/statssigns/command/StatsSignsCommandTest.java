/*
 * Drives the commands through console lines on a fresh server: help paging and its bounds,
 * /signstat on the sign a player looks at, tab completion, and reload and signupdate after files
 * change mid-run.
 */
package me.andy.statssigns.command;

import static me.andy.statssigns.ServerConsole.STATS;
import static me.andy.statssigns.ServerConsole.run;
import static me.andy.statssigns.ServerConsole.sign;
import static me.andy.statssigns.ServerConsole.writeStats;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import me.andy.statssigns.ServerConsole;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StatsSignsCommandTest {
    @TempDir
    Path server;

    @Test
    void helpPagesAreShownClampedAndClickable() throws Exception {
        // /ss works as an alias. Page 7 is clamped to the last page, so page 3/3 prints twice and
        // the split gives three pieces; page 0 is refused before the command runs.
        String output = run(server, "/statssigns", "/ss page 3", "/statssigns page 7", "/ss page 0");
        assertTrue(output.contains("StatsSigns Help (Page 1/3)"), output);
        assertTrue(output.contains("Click for Sign Examples (Page 3) <click: run_command /statssigns page 3>"), output);
        assertEquals(3, output.split("Sign Examples \\(Page 3/3\\)").length, output);
        assertTrue(output.contains("> /ss page 0\nInteger must not be less than 1, found 0"), output);
    }

    @Test
    void signstatWritesTheSignThePlayerLooksAt() throws Exception {
        // Lines prefixed Alice: are typed as that player. The stone block is not a sign, and the
        // final /signstat comes from the console, which has no player.
        String output = run(server, "join Alice 4", "place Alice 2 64 0 oak_sign 0", "look Alice 2 64 0", "Alice: /signstat [StatsMod] mining",
                "show 2 64 0", "place Alice 4 64 0 stone", "look Alice 4 64 0", "Alice: /signstat [StatsMod] mining",
                "/signstat [StatsMod] mining");
        assertTrue(output.contains("[to Alice] §aMaster sign created/updated successfully.\n> show 2 64 0\nfront: [Top Mining] | Broken | 1. - - | 2. - -"), output);
        assertTrue(output.contains("[to Alice] §cYou must be looking at a sign."), output);
        assertTrue(output.contains("> /signstat [StatsMod] mining\nThis command can only be run by a player."), output);
    }

    @Test
    void signstatFollowsAQuotedPath() throws Exception {
        // The > is quoted because StringReader reads only letters, digits and _ - . + unquoted;
        // the sign at 5 64 5 has no master to follow.
        String output = run(server, "join Alice 4", sign("Alice", 0, 0, "[StatsMod]|broken||"), "place Alice -1 64 0 oak_sign 0",
                "look Alice -1 64 0", "Alice: /signstat [StatsMod] \">\"", "show -1 64 0", "place Alice 5 64 5 oak_sign 0",
                "look Alice 5 64 5", "Alice: /signstat [StatsMod] \">\"");
        assertTrue(output.contains("§aFollower sign successfully linked.\n> show -1 64 0\nfront: 4. - - | 5. - - | 6. - - | 7. - -"), output);
        assertTrue(output.contains("§cNo valid master StatsSign found at the target location."), output);
    }

    @Test
    void tabCompletionOffersStatsThenPlayersAndRanks() throws Exception {
        String output = run(server, "join Alice 4", "join Bob", "complete Alice /signstat [StatsMod] mi", "complete Alice /signstat [StatsMod] mining ");
        // Completing mi lists each match, here minecraft and mining. After a stat, the next word
        // offers rank tokens, which are quoted because # is not allowed unquoted, and online
        // player names.
        assertTrue(output.contains("Suggestions: minecraft, mining\n"), output);
        assertTrue(output.contains("Suggestions: \"\", \"#1\", \"#2\", \"#3\", Alice, Bob\n"), output);
    }

    @Test
    void reloadRereadsTheEditedFormats() throws Exception {
        Path typeSigns = server.resolve("config/StatsSigns/type_signs.yml");
        // The Step edits type_signs.yml once the server has written it; the reload that follows
        // rereads it.
        String output = run(server, "join Alice 4", (ServerConsole.Step) () ->
                Files.writeString(typeSigns, Files.readString(typeSigns).replace("[Top %display_name%]", "[Best %display_name%]")),
                "/statssigns reload", sign("Alice", 0, 0, "[StatsMod]|broken||"), "show 0 64 0");
        assertTrue(output.contains("Configurations reloaded.\n"), output);
        assertTrue(output.contains("front: [Best Broken]"), output);
    }

    @Test
    void signupdateRendersEveryTrackedSignAgain() throws Exception {
        writeStats(server, STATS);
        // Replacing ': 40' lifts only Alice's stone count to 400. Bob's 12 stone plus 30 dirt make
        // 42, and signupdate redraws the existing sign with these values.
        String output = run(server, "join Alice 4", "join Bob", sign("Alice", 0, 0, "[StatsMod]|broken||"),
                (ServerConsole.Step) () -> writeStats(server, STATS.replace(": 40", ": 400")), "/statssigns signupdate", "show 0 64 0");
        assertTrue(output.contains("All stat signs have been updated.\n> show 0 64 0\nfront: [Top Broken] | 1. Alice 400 | 2. Bob 42"), output);
    }
}
