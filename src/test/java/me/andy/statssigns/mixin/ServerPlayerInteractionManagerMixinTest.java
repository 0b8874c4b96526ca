package me.andy.statssigns.mixin;

import static me.andy.statssigns.ServerConsole.run;
import static me.andy.statssigns.ServerConsole.sign;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerPlayerInteractionManagerMixinTest {

    @Test
    void aPlayerWithoutPermissionCannotBreakAStatsSign(@TempDir Path server) throws Exception {
        String output = run(server, "join Alice 4", "join Bob 0", sign("Alice", 0, 0, "[StatsMod]|broken||"), "break Bob 0 64 0", "show 0 64 0");
        assertTrue(output.contains("[to Bob] §cYou do not have permission to break this StatsSign."), output);
        assertTrue(output.contains("front: [Top Broken]"), output);
    }
}
