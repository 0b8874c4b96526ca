package me.andy.statssigns.config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.andy.statssigns.Statssigns;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class ReadmeGenerator {

    /**
     * The path is relative, so it resolves against the process working directory; the folder is
     * created under wherever the program was started.
     */
    private static final Path configDir = Path.of("config/StatsSigns");
    /**
     * This is computed once at class load from configDir. Both the exists check and the FileWriter
     * use this same File.
     */
    private static final File readmeFile = configDir.resolve("README.yml").toFile();

    /**
     * It creates the folder, returns early if the README is already present, and otherwise builds
     * the content map and writes it, so only the first call that finds no file does any work. An
     * IOException from creating the folder or writing the file is caught and logged. If writing
     * fails after the file has been opened, the file stays on disk and the exists check skips it
     * on later calls.
     */
    public static void generate() {
        try {
            // createDirectories returns quietly when the folder already exists, which is why it
            // can run before the existence check on every call.
            Files.createDirectories(configDir);
            // To get a fresh copy after the text below changes, the existing README.yml has to be
            // deleted first.
            if (readmeFile.exists()) {
                return; // Do not overwrite if it exists
            }

            Statssigns.LOGGER.info("Generating placeholder reference: README.yml...");
            DumperOptions options = new DumperOptions();
            // Block flow style writes nested maps as indented keys instead of inline braces, and
            // setIndent(2) sets the step for each nesting level.
            options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
            options.setPrettyFlow(true);
            options.setIndent(2);
            // With line splitting off, long description strings stay on one line instead of being
            // wrapped at SnakeYAML's default width.
            options.setSplitLines(false);
            // The literal scalar style is what lets the multi-line art and example strings come
            // out as blocks with their line breaks and spacing kept as written.
            options.setDefaultScalarStyle(DumperOptions.ScalarStyle.LITERAL);

            Yaml yaml = new Yaml(options);
            // A LinkedHashMap keeps insertion order, so top-level sections appear in the file in
            // the order they are put below; a HashMap would scramble them.
            Map<String, Object> readmeContent = new LinkedHashMap<>();

            // --- Main Header & Intro ---
            String headerArt = "\u250f\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2513         /\u00af\u00af\u00af\u00af\u00af\u00af\u00af\u00af\u00af\u00af\u00af\u00af\u00af\u00af\\\n\u2503   [StatsMod]  \u2503        |    O     O    |\n\u2503   Good Luck   \u2503        |               |\n\u2503       &       \u2503        |               |\n\u2503    Have Fun   \u2503        |   \\_______/   |\n\u2517\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u251b         \\______________/\n      \u2503  \u2503\n      \u2503  \u2503";

            readmeContent.put("header", headerArt);
            readmeContent.put("title", "StatsSigns Placeholder and Command Reference");
            readmeContent.put("description", "This file explains all placeholders for sign formatting and how to use the /signstat command.");

            // --- All Possible Sign Lines Section ---
            Map<String, Object> signLinesSection = new LinkedHashMap<>();
            signLinesSection.put("title", "All Possible Sign Lines (Line 2)");
            signLinesSection.put("description", "This is a complete reference for every valid input on the second line of a StatsSign.");

            Map<String, Object> signTypes = new LinkedHashMap<>();
            // Map.of builds immutable maps with no set iteration order, so the keys inside each
            // entry (value, description, paths and so on) may print in any order. Only the outer
            // LinkedHashMaps fix the order. Map.of also throws if the same key is given twice.
            signTypes.put("player_profile", Map.of("value", "Player", "description", "Creates a sign that shows statistics for a specific player named on Line 3. Can be continued with follower signs."));
            // The single quotes are part of each string, so they show up in the YAML output around
            // the eight direction markers.
            signTypes.put("follower_signs", Map.of("description", "Creates a follower sign that continues the text from ANY master sign. The characters represent the direction to the master sign.", "paths", List.of("'>'", "'>>'", "'<'", "'<<'", "'^'", "'^^'", "'v'", "'vv'")));
            // The note under player_profile_placeholders below refers to this list by name, so the
            // two describe the same keys.
            signTypes.put("standalone_leaderboards", Map.of("description", "Creates a leaderboard for a single, global statistic.", "keys", Arrays.asList("deaths", "players_killed", "distance", "walked", "sprinted", "crouched", "swum", "flown", "elytra", "played", "biomes", "total_broken", "total_placed", "total_mobs_killed", "total_crafted", "total_smelted", "total_brewed", "total_enchanted", "total_harvested", "total_animals_bred", "total_pickedup", "total_fished", "total_traded")));
            signTypes.put("type_leaderboards", Map.of("description", "Creates a leaderboard that aggregates all stats of a specific type (e.g., 'broken' shows a total of all block types broken).", "types", Arrays.asList("broken", "placed", "killed", "died", "crafted", "smelted", "brewed", "enchanted", "used", "pickedup", "bred", "harvested", "fished", "traded", "damaged", "flown")));
            signTypes.put("genre_leaderboards", Map.of("description", "Creates a leaderboard for a genre's default statistic (e.g., 'mining' defaults to broken blocks within the mining genre).", "genres", Arrays.asList("mining", "digging", "woodcutting", "building", "crafting", "smelting", "brewing", "enchanting", "combat", "farming", "husbandry", "fishing", "exploration")));
            // The format text shows how a genre and a type are joined with a colon; the examples
            // follow that shape.
            signTypes.put("genre_specific_type_leaderboards", Map.of("description", "Creates a leaderboard for a specific statistic type within a specific genre.", "format", "'genre_id:type_id'", "examples", List.of("'mining:placed'", "'combat:died'", "'husbandry:killed'")));
            // This key has three parts: the type id comes first, then the namespaced item or
            // entity id, which itself contains a colon.
            signTypes.put("specific_item_entity_leaderboards", Map.of("description", "Creates a leaderboard for a specific statistic related to a single Minecraft item, block, or entity.", "format", "'type_id:minecraft:item_or_entity_id'", "examples", List.of("'broken:minecraft:stone'", "'killed:minecraft:zombie'", "'crafted:minecraft:diamond_pickaxe'")));
            signLinesSection.put("sign_types", signTypes);
            readmeContent.put("all_possible_sign_lines", signLinesSection);

            // --- Advanced Formatting Section ---
            Map<String, Object> advancedFormattingSection = new LinkedHashMap<>();
            advancedFormattingSection.put("title", "Advanced Formatting Overrides (detailed_formats.yml)");
            advancedFormattingSection.put("description", "The detailed_formats.yml and hanging_detailed_formats.yml files allow for powerful, specific format overrides for Player, Digit, and Multi-Stat signs.");
            Map<String, Object> advancedTopics = new LinkedHashMap<>();
            // 'specific_player_lines' here names the same field as
            // SignFormatsConfig.SignFormat.specific_player_lines.
            advancedTopics.put("per_player_formats", "Under the 'Player' format, you can add entries to 'specific_player_lines'. This allows you to give a unique sign format to a specific player by name. The key must be the player's exact name. See the generated config for an example with 'Herobrine'.");
            // 'named_lines' here and in the next entry matches the field
            // SignFormatsConfig.SignFormat.named_lines.
            advancedTopics.put("specific_digit_sign_formats", "Under 'Digit_Genre' and 'Digit_Type', you can use the 'named_lines' map. This lets you create a custom format for a specific genre or type (e.g., a key 'mining' for a custom mining digit sign, or 'mining:placed' for an even more specific one). The key must exactly match the text on line 2 of the sign.");
            advancedTopics.put("specific_item_mob_animal_formats", "Under 'minecraft_item', 'minecraft_mob', and 'minecraft_animal', you can use the 'named_lines' map. This allows creating a custom format for a specific entity or item. The key is the ID without the 'minecraft:' prefix (e.g., 'stone', 'zombie', 'sheep').");
            advancedFormattingSection.put("topics", advancedTopics);
            readmeContent.put("advanced_formatting", advancedFormattingSection);

            // --- Placeholders Sections ---
            Map<String, String> leaderboardPlaceholders = new LinkedHashMap<>();
            leaderboardPlaceholders.put("%display_name%", "The name of the stat genre (e.g., 'Mining', 'Combat').");
            leaderboardPlaceholders.put("%stat_type_display_name%", "The specific type of stat being displayed (e.g., 'Broken', 'Placed', 'Killed').");
            leaderboardPlaceholders.put("%playerX%", "The player name at rank X (e.g., %player1%, %player5%).");
            leaderboardPlaceholders.put("%valueX%", "The statistic value at rank X (e.g., %value1%, %value5%).");
            readmeContent.put("leaderboard_placeholders", leaderboardPlaceholders);

            Map<String, String> playerProfilePlaceholders = new LinkedHashMap<>();
            playerProfilePlaceholders.put("%player%", "The name of the player the sign is tracking.");
            playerProfilePlaceholders.put("%played%", "Formatted time played (e.g., 2h 30m).");
            playerProfilePlaceholders.put("%deaths%", "Total deaths for the player.");
            playerProfilePlaceholders.put("%players_killed%", "Total players killed by this player.");
            playerProfilePlaceholders.put("%total_mobs_killed%", "Total mobs killed by this player.");
            playerProfilePlaceholders.put("%damage_dealt%", "Total damage dealt.");
            playerProfilePlaceholders.put("%damage_taken%", "Total damage taken.");
            playerProfilePlaceholders.put("%elytra%", "Total distance flown with an elytra.");
            // Because every entry in this map is written as a key-value pair, this note is stored
            // as a key even though it is not a placeholder.
            playerProfilePlaceholders.put("...and many more!", "Any key from the 'standalone_leaderboards' list can also be used as a placeholder (e.g. %total_broken%, %distance%).");
            readmeContent.put("player_profile_placeholders", playerProfilePlaceholders);

            Map<String, String> genreTotalPlaceholders = new LinkedHashMap<>();
            // This description entry sits in the same map as the placeholder keys, so in the YAML
            // it reads as one more key. Its embedded \n breaks are written as a literal block.
            genreTotalPlaceholders.put("description", "For player-specific signs (e.g., [StatsMod], Mining, <PlayerName>), you can show totals for a whole genre.\nThe placeholder corresponds to the genre's default statistic.\nExample: For Mining (default: broken), use %genre_total_broken%.\nExample: For Smelting (default: total_smelted), use %genre_total_smelted%.");
            genreTotalPlaceholders.put("%genre_total_broken%", "Total blocks broken within the specified genre.");
            genreTotalPlaceholders.put("%genre_total_placed%", "Total blocks placed within the specified genre.");
            genreTotalPlaceholders.put("%genre_total_pickedup%", "Total items picked up within the specified genre.");
            genreTotalPlaceholders.put("%genre_total_harvested%", "Total crops harvested within the specified genre.");
            readmeContent.put("genre_total_placeholders", genreTotalPlaceholders);

            Map<String, String> digitSignPlaceholders = new LinkedHashMap<>();
            digitSignPlaceholders.put("%rank%", "The rank number for single-rank signs (e.g., #1, #5).");
            digitSignPlaceholders.put("%player%", "The player at the specified rank.");
            digitSignPlaceholders.put("%genre%", "The display name of the genre for the sign.");
            digitSignPlaceholders.put("%type%", "The display name of the type for the sign.");
            readmeContent.put("digit_rank_sign_placeholders", digitSignPlaceholders);

            Map<String, String> multiStatPlaceholders = new LinkedHashMap<>();
            multiStatPlaceholders.put("description", "For signs tracking a specific item/entity (e.g., [StatsMod], minecraft:stone), you can pull multiple stats.");
            multiStatPlaceholders.put("%playerX:stat%", "Player at rank X for a specific stat (e.g., %player1:broken%).");
            multiStatPlaceholders.put("%valueX:stat%", "Value at rank X for a specific stat (e.g., %value1:placed%).");
            // This section key uses a hyphen, unlike the underscore keys used elsewhere.
            readmeContent.put("multi-stat_placeholders", multiStatPlaceholders);

            // --- Sign Creation Guide Section ---
            Map<String, Object> signCommandSection = new LinkedHashMap<>();
            signCommandSection.put("title", "Sign Creation and /signstat Command Guide");
            signCommandSection.put("description", "You can create signs by placing them and typing the text manually, or by looking at a sign and using /signstat.");

            // Each example combines a drawn sign, the matching /signstat command and a short
            // description in one multi-line string.
            String signExample1 = "\u250f\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2513\n\u2503   [StatsMod]   \u2503\n\u2503     Mining     \u2503\n\u2503                \u2503\n\u2503                \u2503\n\u2517\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u251b\n      \u2503  \u2503\nCommand: /signstat [StatsMod] Mining\nDescription: Creates a standard leaderboard for the 'Mining' genre.";
            signCommandSection.put("simple_leaderboard_sign", signExample1);

            String signExample2 = "\u250f\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2513\n\u2503   [StatsMod]   \u2503\n\u2503  mining:placed \u2503\n\u2503                \u2503\n\u2503                \u2503\n\u2517\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u251b\n      \u2503  \u2503\nCommand: /signstat [StatsMod] mining:placed\nDescription: Creates a leaderboard specifically for blocks placed within the mining genre.";
            signCommandSection.put("genre_specific_leaderboard", signExample2);

            String signExample3 = "\u250f\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2513\n\u2503   [StatsMod]   \u2503\n\u2503     Player     \u2503\n\u2503    Notch       \u2503\n\u2503                \u2503\n\u2517\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u251b\n      \u2503  \u2503\nCommand: /signstat [StatsMod] Player Notch\nDescription: Creates a profile sign for 'Notch'. This can have a custom format if configured in detailed_formats.yml.";
            signCommandSection.put("player_profile_sign", signExample3);

            String signExample4 = "\u250f\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2513\n\u2503   [StatsMod]   \u2503\n\u2503     Mining     \u2503\n\u2503      #1        \u2503\n\u2503                \u2503\n\u2517\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u251b\n      \u2503  \u2503\nCommand: /signstat [StatsMod] Mining #1\nDescription: Creates a 'Digit Rank' sign showing only the #1 player for Mining.";
            signCommandSection.put("digit_rank_sign", signExample4);

            String signExample5 = "\u250f\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2513\n\u2503   [StatsMod]   \u2503\n\u2503 minecraft:stone\u2503\n\u2503                \u2503\n\u2503       +        \u2503\n\u2517\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u251b\n      \u2503  \u2503\nCommand: /signstat [StatsMod] \"minecraft:stone\" \"\" +\nDescription: Creates a multi-stat sign for Stone. The '+' on line 4 mirrors the text to the back.";
            signCommandSection.put("multi-stat_sign", signExample5);

            String signExample6 = "\u250f\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2513\n\u2503   [StatsMod]   \u2503\n\u2503      >>        \u2503\n\u2503                \u2503\n\u2503                \u2503\n\u2517\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u251b\n      \u2503  \u2503\nCommand: /signstat [StatsMod] \">>\"\nDescription: Creates a follower sign. It will continue the text from a master sign located two blocks to the right.";
            signCommandSection.put("follower_sign", signExample6);

            readmeContent.put("sign_creation_guide", signCommandSection);


            // FileWriter(File) encodes with the platform default charset, which decides how the
            // non-ASCII art characters are stored. Try-with-resources closes the writer even if
            // dump throws.
            try (FileWriter writer = new FileWriter(readmeFile)) {
                // These two header lines are YAML comments written ahead of the dump. The dump is
                // then appended after them through the same writer.
                writer.write("# StatsSigns Configuration README\n");
                writer.write("# This file is auto-generated to help you configure your signs.\n\n");
                yaml.dump(readmeContent, writer);
            }
            Statssigns.LOGGER.info("README.yml generated successfully.");
        } catch (IOException e) {
            // The error is logged with its stack trace and swallowed, so generate always returns
            // normally.
            Statssigns.LOGGER.error("Failed to generate README.yml", e);
        }
    }
}
