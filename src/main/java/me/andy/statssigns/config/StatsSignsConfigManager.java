/*
 * Reads the StatsSigns YAML files in config/StatsSigns into one SettingsConfig and six
 * SignFormatsConfig objects, which are held in fields and exposed through getters. loadConfigs
 * creates the directory, calls ReadmeGenerator.generate, and then, for each file, writes a default
 * version if none exists before parsing it with SnakeYAML. The default generators build
 * SignFormatsConfig trees in code and pass them to dumpConfig, which writes a header followed by
 * block-style YAML. A file that fails to parse is logged and replaced by an empty config object,
 * so later files still load.
 */
package me.andy.statssigns.config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import me.andy.statssigns.Statssigns;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

public class StatsSignsConfigManager {
    /**
     * Relative path, so it resolves against the process working directory, not any mod or jar
     * location.
     */
    private final Path configDir = Path.of("config", "StatsSigns");

    /**
     * Each of these fields stays null until loadConfigs runs; if the directory cannot be created,
     * they keep their previous values.
     */
    private SignFormatsConfig genreConfig;
    private SignFormatsConfig typeConfig;
    private SignFormatsConfig detailedConfig;
    private SignFormatsConfig hangingGenreConfig;
    private SignFormatsConfig hangingTypeConfig;
    private SignFormatsConfig hangingDetailedConfig;
    private SettingsConfig settingsConfig;

    /**
     * Stat keys kept in a HashSet, so iteration order is not defined; callers should only test
     * membership.
     */
    public static final Set<String> STANDALONE_STATS = new HashSet<>(Arrays.asList(
            "played", "distance", "walked", "sprinted", "crouched", "swum", "flown",
            "elytra", "biomes", "deaths", "players_killed", "total_mobs_killed",
            "damage_dealt", "damage_taken", "total_animals_bred", "total_fished",
            "total_traded", "total_broken", "total_placed", "total_crafted",
            "total_smelted", "total_brewed", "total_enchanted", "total_harvested",
            "total_pickedup", "total_used", "total_killed"
    ));

    /**
     * Capitalised names used only as seeds for the default genre files; keys are lower-cased when
     * stored, so "Mining" becomes the format key "mining".
     */
    private static final List<String> ALL_GENRES = Arrays.asList(
            "Mining", "Digging", "Woodcutting", "Building", "Crafting",
            "Smelting", "Brewing", "Enchanting", "Combat", "Farming",
            "Husbandry", "Fishing", "Exploration"
    );

    /**
     * Seeds for both the standard and hanging type files; each name is lower-cased before it is
     * looked up in DEFAULT_TYPE_STATS.
     */
    private static final List<String> ALL_TYPES = Arrays.asList(
            "Broken", "Placed", "Killed", "Died", "Crafted", "Smelted",
            "Brewed", "Enchanted", "Used", "Pickedup", "Bred", "Harvested",
            "Fished", "Played", "Distance", "Walked", "Sprinted", "Crouched",
            "Swum", "Biomes", "Flown", "Traded", "Damaged"
    );

    /**
     * Immutable lookup from lower-case genre key to its default stat; get on an absent key returns
     * null, so callers here use getOrDefault.
     */
    public static final Map<String, String> DEFAULT_GENRE_STATS = Map.ofEntries(
            Map.entry("mining", "broken"),
            Map.entry("digging", "broken"),
            Map.entry("woodcutting", "broken"),
            Map.entry("building", "placed"),
            Map.entry("farming", "harvested"),
            Map.entry("combat", "total_mobs_killed"),
            Map.entry("husbandry", "total_animals_bred"),
            Map.entry("crafting", "total_crafted"),
            Map.entry("smelting", "total_smelted"),
            Map.entry("brewing", "total_brewed"),
            Map.entry("enchanting", "total_enchanted"),
            Map.entry("fishing", "total_fished"),
            Map.entry("exploration", "distance")
    );

    /**
     * Lower-case type key to the stat placeholder name shown on player lines; keys missing here
     * fall back to "total_" plus the key in both generators that read it.
     */
    public static final Map<String, String> DEFAULT_TYPE_STATS = Map.ofEntries(
            Map.entry("broken", "total_broken"),
            Map.entry("placed", "total_placed"),
            Map.entry("killed", "total_mobs_killed"),
            Map.entry("died", "deaths"),
            Map.entry("crafted", "total_crafted"),
            Map.entry("smelted", "total_smelted"),
            Map.entry("brewed", "total_brewed"),
            Map.entry("enchanted", "total_enchanted"),
            Map.entry("used", "total_used"),
            Map.entry("pickedup", "total_pickedup"),
            Map.entry("bred", "total_animals_bred"),
            Map.entry("harvested", "total_harvested"),
            Map.entry("fished", "total_fished"),
            Map.entry("played", "played"),
            Map.entry("distance", "distance"),
            Map.entry("walked", "walked"),
            Map.entry("sprinted", "sprinted"),
            Map.entry("crouched", "crouched"),
            Map.entry("swum", "swum"),
            Map.entry("biomes", "biomes"),
            Map.entry("flown", "flown"),
            Map.entry("traded", "total_traded"),
            Map.entry("damaged", "damage_dealt")
    );

    public SignFormatsConfig getGenreConfig() {
        return genreConfig;
    }

    public SignFormatsConfig getTypeConfig() {
        return typeConfig;
    }

    public SignFormatsConfig getDetailedConfig() {
        return detailedConfig;
    }

    public SignFormatsConfig getHangingGenreConfig() {
        return hangingGenreConfig;
    }

    public SignFormatsConfig getHangingTypeConfig() {
        return hangingTypeConfig;
    }

    public SignFormatsConfig getHangingDetailedConfig() {
        return hangingDetailedConfig;
    }

    public SettingsConfig getSettingsConfig() {
        return settingsConfig;
    }

    /**
     * Settings load first and the six format files follow in a fixed order; a failure in one
     * format file does not stop the others, because loadFormatsConfig catches its own errors.
     */
    public void loadConfigs() {
        try {
            Files.createDirectories(configDir);
            ReadmeGenerator.generate();
            settingsConfig = loadSettingsConfig("settings.yml");
            genreConfig = loadFormatsConfig("genre_signs.yml", this::generateDefaultGenreConfig);
            typeConfig = loadFormatsConfig("type_signs.yml", this::generateDefaultTypeConfig);
            detailedConfig = loadFormatsConfig("detailed_formats.yml", this::generateDefaultDetailedConfig);
            hangingGenreConfig = loadFormatsConfig("hanging_genre_signs.yml", this::generateDefaultHangingGenreConfig);
            hangingTypeConfig = loadFormatsConfig("hanging_type_signs.yml", this::generateDefaultHangingTypeConfig);
            hangingDetailedConfig = loadFormatsConfig("hanging_detailed_formats.yml", this::generateDefaultHangingDetailedConfig);
        } catch (IOException e) {
            Statssigns.LOGGER.error("Failed to create config directory", e);
        }
    }

    private SettingsConfig loadSettingsConfig(String fileName) {
        File configFile = configDir.resolve(fileName).toFile();
        // Generation errors are swallowed inside generateDefaultSettingsConfig, so the file may
        // still be missing; the reader below then throws and the catch returns defaults.
        if (!configFile.exists()) {
            generateDefaultSettingsConfig(configFile);
        }

        try (Reader reader = Files.newBufferedReader(configFile.toPath(), StandardCharsets.UTF_8)) {
            LoaderOptions loaderOptions = new LoaderOptions();
            // With duplicate keys disallowed, a file that repeats a key fails to load as a whole
            // and falls back to an empty SettingsConfig, not a last-one-wins merge.
            loaderOptions.setAllowDuplicateKeys(false);
            Constructor constructor = new Constructor(SettingsConfig.class, loaderOptions);
            Yaml yaml = new Yaml(constructor);
            SettingsConfig loaded = yaml.load(reader);
            // An empty or comment-only file makes yaml.load return null, so a fresh default object
            // is substituted.
            return loaded != null ? loaded : new SettingsConfig();
        } catch (Exception e) {
            Statssigns.LOGGER.error("Failed to load settings file {}", fileName, e);
            return new SettingsConfig();
        }
    }

    /**
     * Same flow as loadSettingsConfig, except the default writer is supplied by the caller as a
     * ConfigGenerator so one method can serve all six format files.
     */
    private SignFormatsConfig loadFormatsConfig(String fileName, ConfigGenerator generator) {
        File configFile = configDir.resolve(fileName).toFile();
        if (!configFile.exists()) {
            try {
                generator.generate(configFile);
            } catch (IOException e) {
                Statssigns.LOGGER.error("Failed to generate default config for {}", fileName, e);
            }
        }

        try (Reader reader = Files.newBufferedReader(configFile.toPath(), StandardCharsets.UTF_8)) {
            LoaderOptions loaderOptions = new LoaderOptions();
            loaderOptions.setAllowDuplicateKeys(false);
            Constructor constructor = new Constructor(SignFormatsConfig.class, loaderOptions);
            Yaml yaml = new Yaml(constructor);
            SignFormatsConfig loaded = yaml.load(reader);
            return loaded != null ? loaded : new SignFormatsConfig();
        } catch (Exception e) {
            Statssigns.LOGGER.error("Failed to load config file {}", fileName, e);
            return new SignFormatsConfig();
        }
    }

    private void generateDefaultSettingsConfig(File file) {
        try {
            String header = """
                    # Main settings for StatsSigns.
                    """;
            // Dumps a freshly constructed SettingsConfig, so the file on disk mirrors whatever
            // field defaults that class sets.
            dumpConfig(file, header, new SettingsConfig());
        } catch (IOException e) {
            Statssigns.LOGGER.error("Failed to generate default settings.yml", e);
        }
    }

    /**
     * FileWriter truncates any existing file, so callers must only invoke this when the target
     * should be overwritten.
     */
    private void dumpConfig(File configFile, String header, Object config) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setPrettyFlow(true);
        options.setIndent(2);
        // Disabling line splitting keeps long colour-coded sign lines on a single YAML line
        // instead of wrapping them.
        options.setSplitLines(false);
        Representer representer = new Representer(new DumperOptions());
        representer.getPropertyUtils().setSkipMissingProperties(true);
        // Tagging the class as a plain map keeps a Java class tag out of the output, so the file
        // reads as an ordinary YAML mapping.
        representer.addClassTag(config.getClass(), Tag.MAP);
        Yaml yaml = new Yaml(representer, options);

        try (FileWriter writer = new FileWriter(configFile, StandardCharsets.UTF_8)) {
            // The header is raw text written before the YAML body; it must already be a valid YAML
            // comment, which is why every header here starts with "#" and ends in a newline.
            if (header != null && !header.isEmpty()) {
                writer.write(header);
            }
            yaml.dump(config, writer);
        }
    }

    private void generateDefaultGenreConfig(File file) throws IOException {
        // Genre boards use green (&a) and the extra stat-type line, which type boards omit.
        generateDefaultLeaderboardConfig(file, "# Config for standard GENRE signs.\n", ALL_GENRES, "&a", false, true);
    }

    private void generateDefaultTypeConfig(File file) throws IOException {
        generateDefaultLeaderboardConfig(file, "# Config for standard TYPE signs.\n", ALL_TYPES, "&b", false, false);
    }

    private void generateDefaultDetailedConfig(File file) throws IOException {
        // Insertion-ordered map so the dumped file lists entries in the order they are put here.
        SignFormatsConfig defaultConfig = new SignFormatsConfig();
        defaultConfig.formats = new LinkedHashMap<>();
        defaultConfig.formats.put("Player", createPlayerProfileFormat(false));
        // Genre and type digit formats differ only in the placeholder, %genre% or %type%, and in
        // their example override key.
        defaultConfig.formats.put("Digit_Genre", createDefaultDigitFormat(true, false));
        defaultConfig.formats.put("Digit_Type", createDefaultDigitFormat(false, false));
        defaultConfig.formats.put("minecraft_item", createMultiStatItemFormat(false));
        defaultConfig.formats.put("minecraft_mob", createMultiStatMobFormat(false));
        defaultConfig.formats.put("minecraft_animal", createMultiStatAnimalFormat(false));
        String header = """
                # Config for player-specific, single-rank, and multi-stat signs.
                # This file allows for highly specific sign format overrides.
                """;
        dumpConfig(file, header, defaultConfig);
    }

    private void generateDefaultHangingGenreConfig(File file) throws IOException {
        generateDefaultLeaderboardConfig(file, "# Config for HANGING GENRE signs (shortened text).\n", ALL_GENRES, "&a", true, true);
    }

    private void generateDefaultHangingTypeConfig(File file) throws IOException {
        SignFormatsConfig defaultConfig = new SignFormatsConfig();
        defaultConfig.formats = new LinkedHashMap<>();
        // The extra "default_leaderboard" key gets a format alongside the real types; for it,
        // displayName becomes "Default_leaderboard" and the stat falls back to
        // "%total_default_leaderboard%".
        for (String key : Stream.concat(ALL_TYPES.stream(), Stream.of("default_leaderboard")).toList()) {
            String lowerKey = key.toLowerCase();
            // Capitalises only the first character; the ALL_TYPES entries are already capitalised,
            // so this leaves them unchanged.
            String displayName = key.substring(0, 1).toUpperCase() + key.substring(1);
            SignFormatsConfig.SignFormat format = new SignFormatsConfig.SignFormat();
            format.command = "";
            format.lines = new ArrayList<>();
            format.lines.add("&bTotal");
            format.lines.add("&b%display_name%");
            // Player and value go on separate lines, so the list holds 2 header lines plus 28
            // entries for ranks 1 to 14, 30 lines in total.
            for (int i = 1; i <= 14; i++) {
                format.lines.add("&e%player" + i + "%");
                format.lines.add("&e%value" + i + "%");
            }
            SignFormatsConfig.PlayerLinesFormat playerLines = new SignFormatsConfig.PlayerLinesFormat();
            playerLines.command = "";
            // Lookup uses the lower-cased key; for example "Killed" becomes "killed", which maps
            // to "total_mobs_killed" and gives the value placeholder "%total_mobs_killed%".
            String statName = DEFAULT_TYPE_STATS.getOrDefault(lowerKey, "total_" + lowerKey);
            String valuePlaceholder = "%" + statName + "%";
            // List.of yields an immutable list, unlike format.lines above, which is an ArrayList.
            playerLines.lines = List.of("&bTotal", "&b" + displayName + " By", "&e%player%", "&e" + valuePlaceholder);
            format.player_lines = playerLines;
            defaultConfig.formats.put(lowerKey, format);
        }
        dumpConfig(file, "# Config for HANGING TYPE signs (shortened text).\n", defaultConfig);
    }

    private void generateDefaultHangingDetailedConfig(File file) throws IOException {
        SignFormatsConfig defaultConfig = new SignFormatsConfig();
        defaultConfig.formats = new LinkedHashMap<>();
        defaultConfig.formats.put("Player", createPlayerProfileFormat(true));
        defaultConfig.formats.put("Digit_Genre", createDefaultDigitFormat(true, true));
        defaultConfig.formats.put("Digit_Type", createDefaultDigitFormat(false, true));
        defaultConfig.formats.put("minecraft_item", createMultiStatItemFormat(true));
        defaultConfig.formats.put("minecraft_mob", createMultiStatMobFormat(true));
        defaultConfig.formats.put("minecraft_animal", createMultiStatAnimalFormat(true));
        String header = """
                # Config for player-specific, single-rank, and multi-stat HANGING signs.
                """;
        dumpConfig(file, header, defaultConfig);
    }

    /**
     * Builds one leaderboard format per key plus "default_leaderboard", each stored under its
     * lower-cased key, and differs by sign shape and by whether a genre line is shown.
     */
    private void generateDefaultLeaderboardConfig(File file, String header, List<String> keys, String defaultColor, boolean isHanging, boolean isGenreConfig) throws IOException {
        SignFormatsConfig defaultConfig = new SignFormatsConfig();
        defaultConfig.formats = new LinkedHashMap<>();
        for (String key : Stream.concat(keys.stream(), Stream.of("default_leaderboard")).toList()) {
            String displayName = key.substring(0, 1).toUpperCase() + key.substring(1);
            SignFormatsConfig.SignFormat format = new SignFormatsConfig.SignFormat();
            format.command = "";
            format.lines = new ArrayList<>();
            // Hanging boards drop the "[Top ...]" wrapper and rank numbers; a hanging genre board
            // has 2 header lines plus 15 ranks, 17 lines in all.
            if (isHanging) {
                format.lines.add(defaultColor + "%display_name%");
                if (isGenreConfig) {
                    format.lines.add(defaultColor + "%stat_type_display_name%");
                }
                for (int i = 1; i <= 15; i++) {
                    format.lines.add("&e%player" + i + "% &7%value" + i + "%");
                }
            } else {
                format.lines.add(defaultColor + "[Top %display_name%]");
                if (isGenreConfig) {
                    format.lines.add(defaultColor + "%stat_type_display_name%");
                }
                // Standard boards show 11 ranks; with the genre line that gives 13 lines, and 12
                // for type boards.
                for (int i = 1; i <= 11; i++) {
                    format.lines.add("&e" + i + ". %player" + i + "% &7%value" + i + "%");
                }
            }
            // Receives the lower-cased key so it matches the lower-case keys of the
            // DEFAULT_*_STATS maps.
            format.player_lines = createDefaultPlayerLines(displayName, key.toLowerCase(), isHanging, isGenreConfig);
            defaultConfig.formats.put(key.toLowerCase(), format);
        }
        dumpConfig(file, header, defaultConfig);
    }

    private SignFormatsConfig.PlayerLinesFormat createDefaultPlayerLines(String displayName, String key, boolean isHanging, boolean isGenre) {
        SignFormatsConfig.PlayerLinesFormat playerFormat = new SignFormatsConfig.PlayerLinesFormat();
        playerFormat.command = "";
        String valuePlaceholder;

        if (isGenre) {
            // For example, "combat" maps to "total_mobs_killed", the "total_" prefix is stripped,
            // and the placeholder becomes "%genre_total_mobs_killed%"; "mining" maps to "broken"
            // and gives "%genre_total_broken%".
            String defaultStat = DEFAULT_GENRE_STATS.getOrDefault(key, "broken");
            String placeholderStat = defaultStat.startsWith("total_") ? defaultStat.substring("total_".length()) : defaultStat;
            valuePlaceholder = "%genre_total_" + placeholderStat + "%";
        } else {
            // Type keys use the stat name directly, with no genre prefix; "died" yields
            // "%deaths%".
            String defaultStat = DEFAULT_TYPE_STATS.getOrDefault(key, "total_" + key);
            valuePlaceholder = "%" + defaultStat + "%";
        }

        if (isHanging) {
            playerFormat.lines = List.of("&b" + displayName, "&bBy", "&e%player%", "&e" + valuePlaceholder);
        } else {
            // The trailing empty string pads the standard layout to exactly four lines.
            playerFormat.lines = List.of("&b[" + displayName + " By]", "&e%player%", "&eValue: " + valuePlaceholder, "");
        }
        return playerFormat;
    }

    private SignFormatsConfig.SignFormat createPlayerProfileFormat(boolean isHanging) {
        SignFormatsConfig.SignFormat playerFormat = new SignFormatsConfig.SignFormat();
        // %player% in the command is left as a placeholder for the player to be filled in, while
        // the self-view lines below use a bare "/profile".
        playerFormat.command = "/profile %player%";
        playerFormat.glow = false;
        if (isHanging) {
            // Hanging signs get a shorter 8-line summary; the standard form below has 16 lines
            // with section dividers.
            playerFormat.lines = Arrays.asList("&e&l%player%","&6Playtime: &e%played%","&6K/D: &e%players_killed%&7/&e%deaths%","&6Mined: &e%total_broken%","&6Built: &e%total_placed%","&6Damage: &e%damage_dealt%","&6Crafted: &e%total_crafted%","&6Fished: &e%total_fished%");
            SignFormatsConfig.PlayerLinesFormat selfPlayerLines = new SignFormatsConfig.PlayerLinesFormat();
            selfPlayerLines.lines = List.of("&a&lYour", "&a&lStats", "&e(Click)", "");
            selfPlayerLines.command = "/profile";
            playerFormat.player_lines = selfPlayerLines;
        } else {
            playerFormat.lines = Arrays.asList("&e&l%player%","&6Time Played: &e%played%","&6K&7/&6D: &e%players_killed%&7/&e%deaths%","&6Damage Dealt: &e%damage_dealt%","&b-=[ Movement ]=-","&6Walked: &e%walked%","&6Sprinted: &e%sprinted%","&6Flown: &e%flown%","&b-=[ Economy ]=-","&6Trades Made: &e%total_traded%","&6Items Fished: &e%total_fished%","&6Enchanted: &e%total_enchanted%","&b-=[ Building ]=-","&6Blocks Broken: &e%total_broken%","&6Blocks Placed: &e%total_placed%","&6Items Crafted: &e%total_crafted%");
            SignFormatsConfig.PlayerLinesFormat selfPlayerLines = new SignFormatsConfig.PlayerLinesFormat();
            selfPlayerLines.lines = List.of("&a&lYour Statistics", "&7(Click to view your", "&7full profile)", "");
            selfPlayerLines.command = "/profile";
            playerFormat.player_lines = selfPlayerLines;
        }
        // Overrides keyed by exact player name; the example entry enables glow and uses its own
        // command and lines.
        playerFormat.specific_player_lines = new LinkedHashMap<>();
        SignFormatsConfig.PlayerLinesFormat herobrineFormat = new SignFormatsConfig.PlayerLinesFormat();
        herobrineFormat.glow = true;
        herobrineFormat.command = "/warn %player%";
        herobrineFormat.lines = List.of("&4&k|&c&l BEWARE &4&k|", "&c%player%", "&cHe is watching.", "&4&k|&c&l BEWARE &4&k|");
        playerFormat.specific_player_lines.put("Herobrine", herobrineFormat);
        return playerFormat;
    }

    private SignFormatsConfig.SignFormat createDefaultDigitFormat(boolean isGenre, boolean isHanging) {
        SignFormatsConfig.SignFormat format = new SignFormatsConfig.SignFormat();
        String statPlaceholder = isGenre ? "%genre%" : "%type%";
        format.indexed_lines = new LinkedHashMap<>();
        if (isHanging) {
            // The two layouts differ only in the colour of the second line, &6 for hanging and &b
            // for standard.
            format.indexed_lines.put("lines_1", List.of("&6Top Player", "&6" + statPlaceholder, "&e#%rank%", "&f%player%"));
        } else {
            format.indexed_lines.put("lines_1", List.of("&6Top Player", "&b" + statPlaceholder, "&e#%rank%", "&f%player%"));
        }
        format.named_lines = new LinkedHashMap<>();
        String comment = isGenre ? "# You can add specific formats for any genre, including combined ones like 'mining:placed'.\n# The key must match line 2 of the sign exactly." : "# You can add specific formats for any type, like 'broken', 'placed', etc.\n# The key must match line 2 of the sign exactly.";
        // The text is stored as a map key with an empty list, so it is written into the YAML as an
        // entry rather than as a true comment; because comment already starts with "# ", the key
        // begins "# # " and contains a newline.
        format.named_lines.put("# " + comment, List.of());
        // The example override reuses the same list instance as lines_1, not a copy.
        format.named_lines.put(isGenre ? "mining" : "broken", format.indexed_lines.get("lines_1"));
        return format;
    }

    private SignFormatsConfig.SignFormat createMultiStatItemFormat(boolean isHanging) {
        SignFormatsConfig.SignFormat format = new SignFormatsConfig.SignFormat();
        format.lines = new ArrayList<>();
        if (isHanging) {
            format.lines.add("&6%display_name%");
            // Hanging item signs show rank-1 values through %value1:stat%, while the standard form
            // shows rank-1 player names through %player1:stat%.
            format.lines.add("Br:&e%value1:broken%");
            format.lines.add("Pl:&e%value1:placed%");
            format.lines.add("Cr:&e%value1:crafted%");
        } else {
            format.lines.add("&6[%display_name%]");
            format.lines.add("Broken: &e%player1:broken%");
            format.lines.add("Placed: &e%player1:placed%");
            format.lines.add("Crafted: &e%player1:crafted%");
        }
        format.named_lines = new LinkedHashMap<>();
        format.named_lines.put("# You can add overrides for specific items here (without the 'minecraft:' prefix).", List.of());
        // The example "stone" override points at the same ArrayList as format.lines, so a change
        // to one in memory shows in both.
        format.named_lines.put("stone", format.lines);
        return format;
    }

    private SignFormatsConfig.SignFormat createMultiStatMobFormat(boolean isHanging) {
        SignFormatsConfig.SignFormat format = new SignFormatsConfig.SignFormat();
        format.lines = new ArrayList<>();
        if (isHanging) {
            format.lines.add("&c%display_name%");
            format.lines.add("Killed By:");
            // Hanging mob signs show the top player and that player's count; the standard form
            // lists the top two players with no counts.
            format.lines.add("&e%player1:died%");
            format.lines.add("&e(&f%value1:died%&e)");
        } else {
            format.lines.add("&c[%display_name%]");
            format.lines.add("Most Killed By Players:");
            format.lines.add("&e1. %player1:died%");
            format.lines.add("&e2. %player2:died%");
        }
        format.named_lines = new LinkedHashMap<>();
        format.named_lines.put("# You can add overrides for specific mobs here.", List.of());
        format.named_lines.put("zombie", format.lines);
        return format;
    }

    private SignFormatsConfig.SignFormat createMultiStatAnimalFormat(boolean isHanging) {
        SignFormatsConfig.SignFormat format = new SignFormatsConfig.SignFormat();
        format.lines = new ArrayList<>();
        if (isHanging) {
            format.lines.add("&d%display_name%");
            format.lines.add("Bred: &e%value1:bred%");
            format.lines.add("Killed: &e%value1:killed%");
            // The empty fourth line keeps both animal layouts at four lines.
            format.lines.add("");
        } else {
            format.lines.add("&d[%display_name%]");
            format.lines.add("Most Bred: &e%player1:bred%");
            format.lines.add("Most Killed: &e%player1:killed%");
            format.lines.add("");
        }
        format.named_lines = new LinkedHashMap<>();
        format.named_lines.put("# You can add overrides for specific animals here.", List.of());
        format.named_lines.put("sheep", format.lines);
        return format;
    }

    @FunctionalInterface
    private interface ConfigGenerator {
        /**
         * A custom interface is needed because java.util.function.Consumer cannot declare
         * IOException, which every generate* method reference passed to loadFormatsConfig throws.
         */
        void generate(File file) throws IOException;
    }
}
