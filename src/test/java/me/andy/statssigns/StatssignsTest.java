/*
 * Exercises the mod end to end: most tests start a server in a fresh temp folder through
 * ServerConsole.run, type console lines that place, edit and click signs, and search the printed
 * output. One test calls Statssigns.checkPermission directly. Assertions match exact text,
 * newlines and § colour codes included, so changing any message or sign layout breaks them.
 */
package me.andy.statssigns;

import static me.andy.statssigns.ServerConsole.STATS;
import static me.andy.statssigns.ServerConsole.run;
import static me.andy.statssigns.ServerConsole.sign;
import static me.andy.statssigns.ServerConsole.writeStats;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_12086;
import net.minecraft.class_12096;
import net.minecraft.class_2168;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StatssignsTest {
    private static final String SCHEDULED = "Performing scheduled update of all stat signs.";

    @TempDir
    Path server;

    /**
     * Checks node statsmod.test at the given fallback level for a class_2168 named Tester that
     * holds the given permissions, with its other two arguments null.
     */
    private static boolean check(class_12096 permissions, int level) {
        return Statssigns.checkPermission(new class_2168(null, null, "Tester", permissions), "statsmod.test", level);
    }

    @Test
    void opLevelFallbackGrantsFromTheRequiredLevelUp() {
        // Each holder passes at the level it reaches; field_63207 fails at 1, field_63182 fails at
        // 2, and field_63184 falls short of 4.
        assertTrue(check(class_12096.field_63207, 0));
        assertFalse(check(class_12096.field_63207, 1));
        assertTrue(check(class_12086.field_63182, 1));
        assertFalse(check(class_12086.field_63182, 2));
        assertTrue(check(class_12086.field_63183, 2));
        assertFalse(check(class_12086.field_63184, 4));
        assertTrue(check(class_12086.field_63185, 4));
        assertTrue(check(class_12096.field_63208, 4));
    }

    @Test
    void rightClickCreatesAMasterSignFromItsText() throws Exception {
        // The second sign differs from the first only in its empty second line and is refused; the
        // show dumps the first sign just after it is created.
        String output = run(server, "join Alice 4", sign("Alice", 0, 0, "[StatsMod]|broken||"), "show 0 64 0",
                sign("Alice", 0, 2, "[StatsMod]|||"));
        assertTrue(output.contains("[to Alice] §aMaster StatsSign created!\n> show 0 64 0\nfront: [Top Broken] | 1. - - | 2. - - | 3. - -"), output);
        assertTrue(output.contains("[to Alice] §cInvalid StatsSign format."), output);
    }

    @Test
    void followerSignsContinueTheirMasterUpToFiveFollowers() throws Exception {
        writeStats(server, STATS);
        // Signs at x -1 and -2 use >, those at x 1 to 5 use one to five <, and the sign at 9 9
        // stands apart from all the others.
        String output = run(server, "join Alice 4", sign("Alice", 0, 0, "[StatsMod]|broken||"),
                sign("Alice", -1, 0, "[StatsMod]|>||"), sign("Alice", -2, 0, "[StatsMod]|>||"), "show -1 64 0", "show -2 64 0",
                sign("Alice", 1, 0, "[StatsMod]|<||"), sign("Alice", 2, 0, "[StatsMod]|<<||"), sign("Alice", 3, 0, "[StatsMod]|<<<||"),
                sign("Alice", 4, 0, "[StatsMod]|<<<<||"), sign("Alice", 5, 0, "[StatsMod]|<<<<<||"), sign("Alice", 9, 9, "[StatsMod]|>||"));
        // The master lists ranks 1 to 3, so the followers continue at 4 and then at 8, with four
        // ranks per sign.
        assertTrue(output.contains("front: 4. - - | 5. - - | 6. - - | 7. - -\n"), output);
        assertTrue(output.contains("front: 8. - - | 9. - - | 10. - - | 11. - -\n"), output);
        // Seven pieces mean six links; the refusal is printed just before the place at 9 9, so the
        // x 5 sign is the one refused.
        assertEquals(7, output.split("Follower sign linked!").length, output);
        assertTrue(output.contains("[to Alice] §cMaster sign has max followers (5).\n> place Alice 9"), output);
        assertTrue(output.contains("[to Alice] §cNo master sign found for that path."), output);
    }

    @Test
    void aFollowerOfADigitSignBecomesTheNextRank() throws Exception {
        writeStats(server, STATS);
        String output = run(server, "join Alice 4", "join Bob", sign("Alice", 0, 0, "[StatsMod]|mining|#1|"),
                sign("Alice", -1, 0, "[StatsMod]|>||"), "show -1 64 0");
        // Mining counts stone, where Alice has 40 and Bob 12, so rank 2 is Bob.
        assertTrue(output.contains("[to Alice] §aCreated next digit sign (#2) in sequence.\n> show -1 64 0\nfront: Top Player | mining | #2 | Bob"), output);
    }

    @Test
    void glowInkTogglesTheGlow() throws Exception {
        String output = run(server, "join Alice 4", sign("Alice", 0, 0, "[StatsMod]|broken||"),
                "use Alice 0 64 0 glow_ink_sac", "show 0 64 0", "use Alice 0 64 0 glow_ink_sac", "show 0 64 0");
        assertTrue(output.contains("glowing: true\n> use Alice 0 64 0 glow_ink_sac\n> show 0 64 0\nfront: [Top Broken] | 1. - - | 2. - - | 3. - -\nback:  |  |  | \nglowing: false\n"), output);
    }

    @Test
    void clickingASignRunsItsCommandAsThePlayer() throws Exception {
        Path typeSigns = server.resolve("config/StatsSigns/type_signs.yml");
        // The Step runs once the join lines are handled and type_signs.yml exists; the reload that
        // follows rereads the edited file.
        String output = run(server, "join Alice 4", "join Bob", (ServerConsole.Step) () -> {
            String config = Files.readString(typeSigns);
            int broken = config.indexOf("  broken:");
            // Only the first command: '' after the broken key changes, which gives the broken
            // format this command.
            Files.writeString(typeSigns, config.substring(0, broken) + config.substring(broken).replaceFirst("command: ''", "command: /statssigns page 2"));
        }, "/statssigns reload", sign("Alice", 0, 0, "[StatsMod]|broken||"), "use Bob 0 64 0",
                sign("Alice", 0, 2, "[StatsMod]|Player|Alice|"), "use Bob 0 64 2");
        assertTrue(output.contains("> use Bob 0 64 0\n[to Bob]  \n[to Bob] \n[to Bob]                         Admin Commands (Page 2/3)"), output);
        assertTrue(output.contains("[to Bob] §cInvalid command on this sign."), output);
    }

    @Test
    void signsAreUpdatedEveryConfiguredInterval() throws Exception {
        // At the default of 10 minutes, 10 × 60 × 20 = 12000 ticks, so the update comes on the
        // final tick, after the show.
        String output = run(server, "tick 11999", "show 0 64 0", "tick 1");
        assertTrue(output.indexOf(SCHEDULED) > output.indexOf("> show 0 64 0"), output);
        assertTrue(output.indexOf(SCHEDULED) == output.lastIndexOf(SCHEDULED), output);
    }
}
