/*
 * Checks that loading writes every default file under config/StatsSigns in the working directory,
 * that the defaults hold the expected values, and that a second loadConfigs rereads hand edits. It
 * uses the working directory, not a temp folder, so it first clears files left by earlier runs.
 */
package me.andy.statssigns.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class StatsSignsConfigManagerTest {

    @Test
    void defaultConfigsAreWrittenAndEditsAreReadBack() throws IOException {
        Path dir = Path.of("config", "StatsSigns");
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                // Reverse order lists each file before its parent folder, so each folder is
                // already empty when it is deleted.
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        StatsSignsConfigManager manager = new StatsSignsConfigManager();
        // With the folder gone, this writes the defaults.
        manager.loadConfigs();

        for (String file : List.of("settings.yml", "genre_signs.yml", "type_signs.yml", "detailed_formats.yml",
                "hanging_genre_signs.yml", "hanging_type_signs.yml", "hanging_detailed_formats.yml", "README.yml")) {
            assertTrue(Files.exists(dir.resolve(file)), file);
        }
        // The default update interval is 10 minutes.
        assertEquals(10, manager.getSettingsConfig().update_interval_minutes);
        for (String key : List.of("Player", "Digit_Genre", "Digit_Type", "minecraft_item", "minecraft_mob", "minecraft_animal")) {
            assertNotNull(manager.getDetailedConfig().formats.get(key), key);
            assertNotNull(manager.getHangingDetailedConfig().formats.get(key), key);
        }
        // The default Player format has a Herobrine entry that glows.
        assertTrue(manager.getDetailedConfig().formats.get("Player").specific_player_lines.get("Herobrine").glow);
        assertEquals("&a[Top %display_name%]", manager.getGenreConfig().formats.get("mining").lines.get(0));
        assertEquals("&b[Top %display_name%]", manager.getTypeConfig().formats.get("broken").lines.get(0));
        assertNotNull(manager.getHangingGenreConfig().formats.get("mining"));
        assertNotNull(manager.getHangingTypeConfig().formats.get("broken"));

        Path typeSigns = dir.resolve("type_signs.yml");
        Files.writeString(typeSigns, Files.readString(typeSigns).replace("[Top %display_name%]", "[Best %display_name%]"));
        // The same manager loads again, so edits are read without a new instance.
        manager.loadConfigs();
        assertEquals("&b[Best %display_name%]", manager.getTypeConfig().formats.get("broken").lines.get(0));
    }
}
