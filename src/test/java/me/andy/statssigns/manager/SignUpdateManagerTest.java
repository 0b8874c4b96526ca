/*
 * Checks how signs render leaderboard, player, profile, rank and item stats from the shared STATS,
 * where Alice has stone 40, played 72000 and deaths 3, and Bob has stone 12 and dirt 30. Most
 * tests go through a running server; the last one calls SignUpdateManager's static methods in this
 * JVM. Expected lines are exact text.
 */
package me.andy.statssigns.manager;

import static me.andy.statssigns.ServerConsole.STATS;
import static me.andy.statssigns.ServerConsole.run;
import static me.andy.statssigns.ServerConsole.sign;
import static me.andy.statssigns.ServerConsole.uuid;
import static me.andy.statssigns.ServerConsole.writeStats;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import me.andy.statsmod.api.TopPlayerEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SignUpdateManagerTest {
    @TempDir
    Path server;

    /**
     * Writes STATS first, then puts Alice's join at level 4 and Bob's default join ahead of the
     * given lines; the cast passes the array as the varargs list itself.
     */
    private String show(String... lines) throws Exception {
        writeStats(server, STATS);
        String[] console = new String[lines.length + 2];
        console[0] = "join Alice 4";
        console[1] = "join Bob";
        System.arraycopy(lines, 0, console, 2, lines.length);
        return run(server, (Object[]) console);
    }

    private static TopPlayerEntry entry(String player, long value) {
        return new TopPlayerEntry(UUID.fromString(uuid(player)), value);
    }

    @Test
    void leaderboardsRankTypeGenreAndSingleStatistics() throws Exception {
        String output = show(sign("Alice", 0, 0, "[StatsMod]|broken||"), "show 0 64 0", sign("Alice", 0, 2, "[StatsMod]|mining||"), "show 0 64 2",
                sign("Alice", 0, 4, "[StatsMod]|broken:minecraft:dirt||"), "show 0 64 4");
        // For the type total, Bob's 12 + 30 = 42 beats Alice's 40. The genre counts only stone, so
        // Alice leads, and only Bob has the single dirt stat.
        assertTrue(output.contains("front: [Top Broken] | 1. Bob 42 | 2. Alice 40 | 3. - -\n"), output);
        assertTrue(output.contains("front: [Top Mining] | Broken | 1. Alice 40 | 2. Bob 12\n"), output);
        assertTrue(output.contains("front: [Top Broken] | 1. Bob 30 | 2. - - | 3. - -\n"), output);
    }

    @Test
    void standaloneStatisticsUseTheDefaultLeaderboard() throws Exception {
        // Only Alice has deaths, so ranks 2 and 3 stay empty.
        String output = show(sign("Alice", 0, 0, "[StatsMod]|deaths||"), "show 0 64 0");
        assertTrue(output.contains("front: [Top Deaths] | 1. Alice 3 | 2. - - | 3. - -\n"), output);
    }

    @Test
    void playerStatSignsShowTheTypeOrGenreTotalAndFollowersContinueThem() throws Exception {
        Files.createDirectories(server.resolve("config/StatsSigns"));
        // This file is written before the server starts and defines only broken's player lines:
        // four for the master and the next four for its follower. The mining sign's lines come
        // from elsewhere.
        Files.writeString(server.resolve("config/StatsSigns/type_signs.yml"), """
                formats:
                  broken:
                    player_lines:
                      lines: ['[Broken By]', '%player%', 'Value: %total_broken%', '', 'Next', '%player%', '%total_broken%', '']
                """);
        String output = show(sign("Alice", 0, 0, "[StatsMod]|broken|Bob|"), sign("Alice", -1, 0, "[StatsMod]|>||"), "show 0 64 0", "show -1 64 0",
                sign("Alice", 0, 2, "[StatsMod]|mining|Bob|"), "show 0 64 2");
        assertTrue(output.contains("front: [Broken By] | Bob | Value: 42 | \n"), output);
        assertTrue(output.contains("front: Next | Bob | 42 | \n"), output);
        assertTrue(output.contains("front: [Mining By] | Bob | Value: 12 | \n"), output);
    }

    @Test
    void profileSignsShowAPlayerAndFollowersContinueThem() throws Exception {
        String output = show(sign("Alice", 0, 0, "[StatsMod]|Player|Alice|"), sign("Alice", -1, 0, "[StatsMod]|>||"), "show 0 64 0",
                "show -1 64 0", sign("Alice", 0, 2, "[StatsMod]|Player|Nobody|"), "show 0 64 2");
        // 72000 ticks / 20 / 3600 gives 1h 0m, and deaths 3 with no kills gives K/D 0/3. The
        // follower shows the Movement block.
        assertTrue(output.contains("front: Alice | Time Played: 1h 0m | K/D: 0/3 | Damage Dealt: 0\n"), output);
        assertTrue(output.contains("front: -=[ Movement ]=- | Walked: 0 | Sprinted: 0 | Flown: 0\n"), output);
        // An unknown name keeps the first two typed lines and shows a §c error.
        assertTrue(output.contains("front: [StatsMod] | Player | §cPlayer not found: | §cNobody\n"), output);
    }

    @Test
    void digitSignsShowThePlayerAtTheirRank() throws Exception {
        String output = show(sign("Alice", 0, 0, "[StatsMod]|mining|#1|"), "show 0 64 0", sign("Alice", 0, 2, "[StatsMod]|mining|#3|"), "show 0 64 2");
        assertTrue(output.contains("front: Top Player | mining | #1 | Alice\n"), output);
        // Only two players exist, so rank #3 shows -.
        assertTrue(output.contains("front: Top Player | mining | #3 | -\n"), output);
    }

    @Test
    void multiStatSignsUseTheItemMobOrAnimalFormat() throws Exception {
        String output = show(sign("Alice", 0, 0, "[StatsMod]|minecraft:stone||"), "show 0 64 0", sign("Alice", 0, 2, "[StatsMod]|minecraft:zombie||"),
                "show 0 64 2", sign("Alice", 0, 4, "[StatsMod]|minecraft:sheep||"), "show 0 64 4");
        // Alice broke the most stone (40 against 12). No other item, mob or animal stat exists, so
        // every other slot shows -.
        assertTrue(output.contains("front: [stone] | Broken: Alice | Placed: - | Crafted: -\n"), output);
        assertTrue(output.contains("front: [zombie] | Most Killed By Players: | 1. - | 2. -\n"), output);
        assertTrue(output.contains("front: [sheep] | Most Bred: - | Most Killed: - | \n"), output);
    }

    @Test
    void hangingSignsUseTheHangingFormatsAndPlusMirrorsToTheBack() throws Exception {
        String output = show("place Alice 0 64 0 oak_hanging_sign 0", "edit Alice 0 64 0 [StatsMod]|broken||+", "use Alice 0 64 0", "show 0 64 0",
                "place Alice 0 64 2 oak_wall_hanging_sign north", "edit Alice 0 64 2 [StatsMod]|Player|Alice|", "use Alice 0 64 2", "show 0 64 2");
        // The + in the fourth line copies the front to the back; the wall hanging sign without it
        // has an empty back. Both signs use the hanging formats.
        assertTrue(output.contains("front: Total | Broken | Bob | 42\nback: Total | Broken | Bob | 42\n"), output);
        assertTrue(output.contains("front: Alice | Playtime: 1h 0m | K/D: 0/3 | Mined: 40\nback:  |  |  | \n"), output);
    }

    @Test
    void leaderboardDataRanksSumsAndNamespacesStatistics() throws Exception {
        // Path.of("") writes the stats under the working directory, which these in-JVM calls read,
        // and the genre and type are registered before any lookup.
        writeStats(Path.of(""), STATS);
        SignUpdateManager.addKnownGenre("mining");
        SignUpdateManager.addKnownType("broken");
        // A limit of 1 keeps only the leader.
        assertEquals(List.of(entry("Bob", 42)), SignUpdateManager.getLeaderboardData("broken", 1));
        assertEquals(List.of(entry("Bob", 42), entry("Alice", 40)), SignUpdateManager.getLeaderboardData("total_broken", 5));
        assertEquals(List.of(entry("Alice", 40), entry("Bob", 12)), SignUpdateManager.getLeaderboardData("mining", 5));
        // broken:stone gains the minecraft namespace and matches Alice 40 and Bob 12;
        // mining:placed finds no placed stats, so it is empty.
        assertEquals(List.of(entry("Alice", 40), entry("Bob", 12)), SignUpdateManager.getLeaderboardData("broken:stone", 5));
        assertEquals(List.of(), SignUpdateManager.getLeaderboardData("mining:placed", 5));
    }
}
