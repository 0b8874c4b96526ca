package me.andy.statssigns.manager;

import com.mojang.authlib.GameProfile;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import me.andy.statsmod.api.StatsModAPI;
import me.andy.statsmod.api.TopPlayerEntry;
import me.andy.statssigns.Statssigns;
import me.andy.statssigns.config.SignFormatsConfig;
import me.andy.statssigns.config.StatsSignsConfigManager;
import me.andy.statssigns.util.InteractiveTextParser;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1767;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2478;
import net.minecraft.class_2508;
import net.minecraft.class_2551;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_7713;
import net.minecraft.class_7715;
import net.minecraft.class_7923;
import net.minecraft.class_8242;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class SignUpdateManager {

    /**
     * True only while applyTextToSign is writing text on the current thread; the finally block
     * there resets it even when the write throws.
     */
    public static final ThreadLocal<Boolean> IS_UPDATING = ThreadLocal.withInitial(() -> false);

    private static final int MAX_SIGN_LINE_LENGTH = 16;
    /**
     * Matches a section-sign code of one character (0-9, A-F, K-O or R, any case) or an "&#" code
     * with six hex digits, so the visible length of a line can be measured without them.
     */
    private static final Pattern STRIP_COLOR_CODES_PATTERN = Pattern.compile("(?i)(§[0-9A-FK-OR]|&#[0-9A-F]{6})");
    /**
     * Lazy, so "%a% %b%" gives the two keys "a" and "b" rather than one long key.
     */
    private static final Pattern PROFILE_PLACEHOLDER_PATTERN = Pattern.compile("%(.*?)%");
    /**
     * Matches a whole line-3 value such as "#3" and captures the digits; any other text means the
     * sign is not a rank sign.
     */
    public static final Pattern DIGIT_RANK_PATTERN = Pattern.compile("^#(\\d+)$");
    /**
     * Accepts only a non-empty string made of the direction characters that parsePath understands.
     */
    public static final Pattern PATH_PATTERN = Pattern.compile("^[v^<>]+$");

    /**
     * Both sets hold lowercase ids when filled through addKnownType and addKnownGenre, and every
     * lookup here lowercases its key before checking.
     */
    public static Set<String> KNOWN_TYPES = new HashSet<>();
    public static Set<String> KNOWN_GENRES = new HashSet<>();

    /**
     * Matches rank placeholders such as "%player3%" or "%value3%"; group 1 is the kind and group 2
     * the rank.
     */
    private static final Pattern SIMPLE_LEADERBOARD_PATTERN = Pattern.compile("%(player|value)(\\d+)%");
    /**
     * Like the simple pattern but with a stat key after a colon, e.g. "%value2:mined%" gives kind
     * "value", rank 2 and stat "mined".
     */
    private static final Pattern MULTI_STAT_LEADERBOARD_PATTERN = Pattern.compile("%(player|value)(\\d+):([\\w.]+)%");

    /**
     * Values after a prefix that ensureNamespace leaves alone instead of inserting "minecraft:" in
     * front of them.
     */
    private static final Set<String> NON_NAMESPACED_KEYS = Set.of(
            "fall", "flyIntoWall", "drown", "lava", "inFire", "onFire", "outOfWorld", "wither",
            "freeze", "starve", "cramming", "magic", "indirectMagic", "explosion.player",
            "dealt", "taken"
    );

    public static boolean isDataValid(SignTracker.StatsSignData data) {
        if (data == null || data.getLine1() == null || data.getLine2() == null) return false;
        return "[StatsMod]".equalsIgnoreCase(data.getLine1()) && !data.getLine2().isEmpty();
    }

    /**
     * Builds throwaway sign data from the typed lines so it can reuse getFormatForSignData, then
     * picks a command from that format. It returns "" when no format is found.
     */
    public static String determineInitialCommandForSign(class_2625 sign, class_3218 world, String line2, String line3) {
        SignTracker.StatsSignData tempData = new SignTracker.StatsSignData("[StatsMod]", line2, line3, "", false, "");
        SignFormatsConfig.SignFormat format = getFormatForSignData(sign, tempData);

        if (format == null) {
            return "";
        }

        // Try to get command for a specific player first
        if (!line3.isEmpty() && format.player_lines != null && format.player_lines.command != null) {
            return format.player_lines.command;
        }

        // Handle generic "player" lookup if line3 was left blank
        if ("player".equalsIgnoreCase(line2) && line3.isEmpty() && format.player_lines != null && format.player_lines.command != null) {
            return format.player_lines.command;
        }

        // Fallback to the main format's command
        return (format.command != null) ? format.command : "";
    }

    /**
     * Only the part before the first colon is checked, lowercased, so "Mined:stone" is known when
     * "mined" is a known type or genre.
     */
    public static boolean isKnownStat(String stat) {
        String baseStat = stat.split(":")[0];
        return KNOWN_TYPES.contains(baseStat.toLowerCase()) || KNOWN_GENRES.contains(baseStat.toLowerCase());
    }

    public static void addKnownType(String type) { KNOWN_TYPES.add(type.toLowerCase()); }

    public static void addKnownGenre(String genre) { KNOWN_GENRES.add(genre.toLowerCase()); }

    /**
     * Both hanging block classes count, the one treated below as wall-mounted and the one treated
     * as standing; every format lookup switches to the hanging configs on this result.
     */
    private static boolean isHangingSign(class_2625 sign) {
        class_2248 block = sign.method_11010().method_26204();
        return block instanceof class_7713 || block instanceof class_7715;
    }

    /**
     * Walks from the sign's own block through each path character and returns the block reached.
     * An empty path returns the sign's position. It returns null for a block that is not a
     * class_2478, for an unrecognised sign block, or for any character other than ^ v < >.
     */
    @Nullable
    public static class_2338 parsePath(class_2625 sign, String path) {
        class_2338 currentPos = sign.method_11016();
        class_2680 state = sign.method_11010();
        class_2248 block = state.method_26204();

        if (!(block instanceof class_2478)) return null;

        float frontYaw;
        // Handle wall-mounted signs: yaw is derived from the opposite of the facing direction
        if (block instanceof class_2551 || block instanceof class_7715) {
            class_2350 facing = state.method_11654(class_2383.field_11177);
            // Only the four horizontal directions map to a yaw; any other value falls back to 0.
            frontYaw = switch (facing.method_10153()) {
                case field_11043 -> 180.0F;
                case field_11035 -> 0.0F;
                case field_11039 -> 90.0F;
                case field_11034 -> 270.0F;
                default -> 0.0F;
            };
        }
        // Handle standing and ceiling hanging signs
        else if (block instanceof class_2508 || block instanceof class_7713) {
            int rotation = state.method_11654(class_2508.field_11559);
            // The rotation property steps by 22.5 degrees, and 180 is added so the yaw faces out
            // of the sign's front; e.g. rotation 4 gives 4*22.5+180 = 270.
            frontYaw = class_3532.method_15393(rotation * 22.5F + 180.0F);
        }
        else {
            return null;
        }

        for (char directionChar : path.toCharArray()) {
            if (directionChar == '^') {
                currentPos = currentPos.method_10084();
            } else if (directionChar == 'v') {
                currentPos = currentPos.method_10074();
            } else if (directionChar == '<' || directionChar == '>') {
                // Sideways steps turn 90 degrees left or right of the front yaw. Worked example at
                // front yaw 270: '<' gives 360 degrees, so dx = round(sin 360) = 0 and dz =
                // round(-cos 360) = -1. At 22.5-degree yaws the rounding can give a diagonal step.
                float moveYaw = frontYaw + (directionChar == '<' ? 90.0F : -90.0F);
                float angleRad = (float) Math.toRadians(moveYaw);
                int dx = Math.round(class_3532.method_15374(angleRad));
                int dz = Math.round(-class_3532.method_15362(angleRad));
                currentPos = currentPos.method_10069(dx, 0, dz);
            } else {
                return null;
            }
        }
        return currentPos;
    }

    /**
     * Refreshes this sign, then each child sign and each skull stored in its data. A child is
     * skipped when its position fails the world check, holds no sign entity, or has no tracked
     * data. Children are updated by calling this method again, so their own children are handled
     * as well.
     */
    public static void updateSignFromData(class_2625 sign, SignTracker.StatsSignData data, MinecraftServer server) {
        if (data == null || sign.method_10997() == null) return;

        // Any sign with a parent is drawn as part of its top master's template, not from its own
        // lines.
        if (data.getParent() != null) {
            updateFollowerSign(sign, data, server);
        } else {
            updateMasterSign(sign, data, server);
        }

        for (class_2338 childPos : data.getChildren()) {
            if (sign.method_10997().method_22340(childPos) && sign.method_10997().method_8321(childPos) instanceof class_2625 childSign) {
                SignTracker.StatsSignData childData = SignTracker.getInstance().getSignData(sign.method_10997().method_27983(), childPos);
                if (childData != null) {
                    updateSignFromData(childSign, childData, server);
                }
            }
        }

        for (class_2338 skullPos : data.getSkulls()) {
            if (sign.method_10997().method_22340(skullPos)) {
                SkullManager.updateSkull(sign.method_10997(), skullPos, sign.method_11016());
            }
        }
    }

    private static void updateMasterSign(class_2625 sign, SignTracker.StatsSignData data, MinecraftServer server) {
        boolean mirrorToBack = data.getLine4().contains("+");
        Matcher digitRankMatcher = DIGIT_RANK_PATTERN.matcher(data.getLine3());

        if (digitRankMatcher.matches()) {
            int rank = Integer.parseInt(digitRankMatcher.group(1));
            updateDigitSign(sign, server, data, mirrorToBack, rank);
        } else if ("player".equalsIgnoreCase(data.getLine2())) {
            updateProfileSign(sign, server, data, mirrorToBack);
        } else {
            String line2 = data.getLine2();
            // A stat that is neither known nor standalone is drawn only when it contains a colon;
            // otherwise the sign is left unchanged.
            if (!isKnownStat(line2.toLowerCase()) && !StatsSignsConfigManager.STANDALONE_STATS.contains(line2.toLowerCase())) {
                if (line2.contains(":")) {
                    updateSpecificStatSign(sign, data, server, mirrorToBack);
                }
            } else if (!data.getLine3().isEmpty()) {
                updatePlayerStatSign(sign, server, data, mirrorToBack);
            } else {
                updateLeaderboardSign(sign, data, 0, server, mirrorToBack, isHangingSign(sign));
            }
        }
    }

    /**
     * Handles an unknown "prefix:name" stat. With a "minecraft" prefix, the name is classed as
     * animal, mob or item and the matching "minecraft_..." detailed format is used. Any other
     * prefix falls back to a plain leaderboard.
     */
    private static void updateSpecificStatSign(class_2625 sign, SignTracker.StatsSignData data, MinecraftServer server, boolean mirrorToBack) {
        String[] parts = data.getLine2().split(":", 2);
        String prefix = parts[0].toLowerCase();
        String name = parts[1];
        boolean isHanging = isHangingSign(sign);

        if ("minecraft".equalsIgnoreCase(prefix)) {
            String fullName = "minecraft:" + name;
            String entityType = getMinecraftEntityType(fullName, server);
            String formatKey = "minecraft_" + entityType;

            StatsSignsConfigManager cfm = Statssigns.getConfigManager();
            SignFormatsConfig detailedConfig = isHanging ? cfm.getHangingDetailedConfig() : cfm.getDetailedConfig();
            SignFormatsConfig.SignFormat format = detailedConfig.formats.get(formatKey);
            if (format == null) return;

            List<String> linesToUse = format.lines;
            // named_lines is looked up with the name exactly as typed, so its case must match the
            // config key.
            if (format.named_lines != null && format.named_lines.containsKey(name)) {
                linesToUse = format.named_lines.get(name);
            }
            if (linesToUse == null) return;
            updateMultiStatSign(sign, linesToUse, fullName, data.isGlowing() || format.glow, mirrorToBack, server);
        } else {
            updateLeaderboardSign(sign, data, 0, server, mirrorToBack, isHanging);
        }
    }

    private static void updateFollowerSign(class_2625 followerSign, SignTracker.StatsSignData followerData, MinecraftServer server) {
        if (followerSign.method_10997() == null || followerData.getParent() == null) return;

        SignTracker tracker = SignTracker.getInstance();
        class_2338 masterPos = followerData.getParent();
        SignTracker.StatsSignData masterData = tracker.getSignData(followerSign.method_10997().method_27983(), masterPos);

        int depth = 1;
        // depth counts the links from this sign to the master reached; the cap stops the walk once
        // depth passes 30.
        while (masterData != null && masterData.getParent() != null && (depth <= 30)) {
            masterPos = masterData.getParent();
            masterData = tracker.getSignData(followerSign.method_10997().method_27983(), masterPos);
            depth++;
        }

        if (masterData == null) return;

        // The hanging or standing template is taken from the master sign when it is available as a
        // sign entity, so that every follower uses the same line list as its master; otherwise the
        // follower's own block decides.
        boolean useHangingFormat;
        if (followerSign.method_10997().method_22340(masterPos)) {
            if (followerSign.method_10997().method_8321(masterPos) instanceof class_2625 masterSign) {
                useHangingFormat = isHangingSign(masterSign);
            } else {
                useHangingFormat = isHangingSign(followerSign);
            }
        } else {
            useHangingFormat = isHangingSign(followerSign);
        }

        List<String> masterLines = getMasterLineList(masterData, useHangingFormat);
        if (masterLines == null || masterLines.isEmpty()) return;

        int lineOffset = depth * 4;
        if (lineOffset >= masterLines.size()) {
            applyTextToSign(followerSign, new class_8242(), masterData.getLine4().contains("+"), false);
            return;
        }
        List<String> followerLineTemplates = masterLines.subList(lineOffset, Math.min(lineOffset + 4, masterLines.size()));
        class_2561[] newMessages = new class_2561[4];
        for (int i = 0; i < 4; i++) {
            if (i < followerLineTemplates.size()) {
                String processedLine = processPlaceholdersForMaster(followerLineTemplates.get(i), masterData, server);
                newMessages[i] = InteractiveTextParser.parse(processedLine, s -> s);
            } else {
                newMessages[i] = class_2561.method_43473();
            }
        }

        // Glow comes only from the master's data flag, not from the format's glow setting as on
        // master signs.
        boolean shouldGlow = masterData.isGlowing();
        boolean mirrorToBack = masterData.getLine4().contains("+");

        applyTextToSign(followerSign, new class_8242(newMessages, newMessages, class_1767.field_7963, shouldGlow), mirrorToBack, shouldGlow);
    }

    /**
     * Fills four lines of a leaderboard template starting at lineOffset. Template lines past the
     * end of the list become empty. Glow is on when either the format or the sign data asks for
     * it.
     */
    private static void updateLeaderboardSign(class_2625 sign, SignTracker.StatsSignData masterData, int lineOffset, MinecraftServer server, boolean mirrorToBack, boolean useHangingFormat) {
        String statIdentifier = masterData.getLine2();
        String formatKey = statIdentifier.split(":")[0];

        SignFormatsConfig.SignFormat format = getFormat(formatKey, "default_leaderboard", useHangingFormat);
        if (format == null || format.lines == null) return;

        boolean shouldGlow = format.glow || masterData.isGlowing();
        String fullStatKey = ensureNamespace(statIdentifier);

        // Fetches lineOffset+16 entries, so rank placeholders above that number resolve to "-".
        List<TopPlayerEntry> leaderboardData = getLeaderboardData(fullStatKey, lineOffset + 16);

        class_2561[] newMessages = new class_2561[4];
        for (int i = 0; i < 4; i++) {
            int configLineIndex = lineOffset + i;
            if (configLineIndex >= format.lines.size()) {
                newMessages[i] = class_2561.method_43473();
                continue;
            }

            String lineTemplate = format.lines.get(configLineIndex);
            String finalLine = replaceSimpleLeaderboardPlaceholders(lineTemplate, fullStatKey, leaderboardData, server);
            newMessages[i] = InteractiveTextParser.parse(finalLine, s -> s);
        }
        applyTextToSign(sign, new class_8242(newMessages, newMessages, class_1767.field_7963, shouldGlow), mirrorToBack, shouldGlow);
    }

    /**
     * Only the first four template lines are used; any missing lines are written as empty text.
     */
    private static void updateMultiStatSign(class_2625 sign, List<String> lines, String baseItem, boolean glowing, boolean mirrorToBack, MinecraftServer server) {
        class_2561[] newMessages = new class_2561[4];
        for (int i = 0; i < 4; i++) {
            if (i >= lines.size()) {
                newMessages[i] = class_2561.method_43473();
                continue;
            }

            String lineTemplate = lines.get(i);
            String finalLine = replaceMultiStatPlaceholders(lineTemplate, baseItem, server);
            newMessages[i] = InteractiveTextParser.parse(finalLine, s -> s);
        }
        applyTextToSign(sign, new class_8242(newMessages, newMessages, class_1767.field_7963, glowing), mirrorToBack, glowing);
    }

    private static void updateProfileSign(class_2625 sign, MinecraftServer server, SignTracker.StatsSignData data, boolean mirrorToBack) {
        if (data.getLine3().isEmpty()) {
            updateSelfProfileSign(sign, data, mirrorToBack);
        } else {
            updateSpecificProfileSign(sign, server, data, mirrorToBack);
        }
    }

    private static void updateDigitSign(class_2625 sign, MinecraftServer server, SignTracker.StatsSignData data, boolean mirrorToBack, int rank) {
        boolean hanging = isHangingSign(sign);
        StatsSignsConfigManager configManager = Statssigns.getConfigManager();
        SignFormatsConfig detailedConfig = hanging ? configManager.getHangingDetailedConfig() : configManager.getDetailedConfig();

        String statIdentifier = data.getLine2().toLowerCase();
        String formatKey = KNOWN_GENRES.contains(statIdentifier.split(":")[0]) ? "Digit_Genre" : "Digit_Type";
        SignFormatsConfig.SignFormat format = detailedConfig.formats.get(formatKey);

        if (format == null) {
            Statssigns.LOGGER.warn("Digit sign format for '{}' is missing.", formatKey);
            return;
        }

        List<String> lineTemplates = null;
        if (format.named_lines != null) {
            lineTemplates = format.named_lines.get(statIdentifier);
        }
        if (lineTemplates == null) {
            lineTemplates = format.getLinesForRank(rank);
        }

        boolean shouldGlow = format.glow || data.isGlowing();
        // Only rank entries are requested. If the list is shorter than the rank, or the rank is 0,
        // the player shows as "-".
        List<TopPlayerEntry> leaderboardData = getLeaderboardData(statIdentifier, rank);
        String playerName = "-";
        if (rank > 0 && rank <= leaderboardData.size()) {
            playerName = getPlayerName(leaderboardData.get(rank - 1).playerUuid(), server);
        }

        class_2561[] newMessages = new class_2561[4];
        for (int i = 0; i < 4; i++) {
            String lineTemplate = i < lineTemplates.size() ? lineTemplates.get(i) : "";
            // %genre% and %type% are both replaced with the same lowercased identifier, so a
            // template can use either name.
            String processedLine = lineTemplate
                    .replace("%genre%", statIdentifier)
                    .replace("%type%", statIdentifier)
                    .replace("%rank%", String.valueOf(rank))
                    .replace("%player%", playerName);
            newMessages[i] = InteractiveTextParser.parse(processedLine, s -> s);
        }
        applyTextToSign(sign, new class_8242(newMessages, newMessages, class_1767.field_7963, shouldGlow), mirrorToBack, shouldGlow);
    }

    private static void updatePlayerStatSign(class_2625 sign, MinecraftServer server, SignTracker.StatsSignData data, boolean mirrorToBack) {
        boolean hanging = isHangingSign(sign);
        String statIdentifier = data.getLine2();
        String playerName = data.getLine3();
        Optional<GameProfile> profileOpt = server.method_73550().comp_4624().method_73289(playerName);

        if (profileOpt.isEmpty()) {
            class_2561[] errorMessages = {
                    class_2561.method_43470("[StatsMod]"),
                    class_2561.method_43470(statIdentifier),
                    class_2561.method_43470("§cPlayer not found:"),
                    class_2561.method_43470("§c" + playerName)
            };
            applyTextToSign(sign, new class_8242(errorMessages, errorMessages, class_1767.field_7963, false), mirrorToBack, false);
            return;
        }

        UUID playerUuid = profileOpt.get().id();
        // For "genre:type" with a known genre, e.g. "mining:stone", the genre context becomes
        // "mining"; otherwise the whole identifier is passed on.
        String genreContext = statIdentifier;
        String[] parts = statIdentifier.split(":", 2);
        if (parts.length == 2 && KNOWN_GENRES.contains(parts[0].toLowerCase())) {
            genreContext = parts[0];
        }

        SignFormatsConfig.SignFormat format = getFormat(statIdentifier, "default_leaderboard", hanging);
        if (format == null || format.player_lines == null || format.player_lines.lines == null) return;

        boolean shouldGlow = format.player_lines.glow || data.isGlowing();
        class_2561[] newMessages = new class_2561[4];
        for (int i = 0; i < 4; i++) {
            String lineTemplate = i < format.player_lines.lines.size() ? format.player_lines.lines.get(i) : "";
            newMessages[i] = InteractiveTextParser.parse(replaceProfilePlaceholders(lineTemplate, playerUuid, playerName, genreContext), s -> s);
        }
        applyTextToSign(sign, new class_8242(newMessages, newMessages, class_1767.field_7963, shouldGlow), mirrorToBack, shouldGlow);
    }

    private static void updateSpecificProfileSign(class_2625 sign, MinecraftServer server, SignTracker.StatsSignData data, boolean mirrorToBack) {
        boolean hanging = isHangingSign(sign);
        StatsSignsConfigManager configManager = Statssigns.getConfigManager();
        SignFormatsConfig detailedConfig = hanging ? configManager.getHangingDetailedConfig() : configManager.getDetailedConfig();
        String playerName = data.getLine3();
        Optional<GameProfile> profileOpt = server.method_73550().comp_4624().method_73289(playerName);

        if (profileOpt.isEmpty()) {
            class_2561[] errorMessages = {
                    class_2561.method_43470("[StatsMod]"),
                    class_2561.method_43470("Player"),
                    class_2561.method_43470("§cPlayer not found:"),
                    class_2561.method_43470("§c" + playerName)
            };
            applyTextToSign(sign, new class_8242(errorMessages, errorMessages, class_1767.field_7963, false), mirrorToBack, false);
            return;
        }

        UUID playerUuid = profileOpt.get().id();
        SignFormatsConfig.SignFormat format = detailedConfig.formats.get("Player");
        if (format == null) return;

        SignFormatsConfig.PlayerLinesFormat linesFormat = null;
        if (format.specific_player_lines != null) {
            linesFormat = format.specific_player_lines.get(playerName);
        }
        if (linesFormat == null) {
            linesFormat = new SignFormatsConfig.PlayerLinesFormat();
            linesFormat.lines = format.lines;
            linesFormat.glow = format.glow;
            linesFormat.command = format.command;
        }
        if (linesFormat.lines == null) return;

        boolean shouldGlow = linesFormat.glow || data.isGlowing();
        class_2561[] newMessages = new class_2561[4];
        for (int i = 0; i < 4; i++) {
            String lineTemplate = i < linesFormat.lines.size() ? linesFormat.lines.get(i) : "";
            newMessages[i] = InteractiveTextParser.parse(replaceProfilePlaceholders(lineTemplate, playerUuid, playerName, null), s -> s);
        }
        applyTextToSign(sign, new class_8242(newMessages, newMessages, class_1767.field_7963, shouldGlow), mirrorToBack, shouldGlow);
    }

    /**
     * The lines are parsed as written in the config, with no placeholder substitution, because
     * there is no specific player here.
     */
    private static void updateSelfProfileSign(class_2625 sign, SignTracker.StatsSignData data, boolean mirrorToBack) {
        boolean hanging = isHangingSign(sign);
        StatsSignsConfigManager configManager = Statssigns.getConfigManager();
        SignFormatsConfig detailedConfig = hanging ? configManager.getHangingDetailedConfig() : configManager.getDetailedConfig();

        SignFormatsConfig.SignFormat format = detailedConfig.formats.get("Player");
        if (format == null || format.player_lines == null || format.player_lines.lines == null) return;

        boolean shouldGlow = format.player_lines.glow || data.isGlowing();
        class_2561[] newMessages = new class_2561[4];
        for (int i = 0; i < 4; i++) {
            String lineTemplate = i < format.player_lines.lines.size() ? format.player_lines.lines.get(i) : "";
            newMessages[i] = InteractiveTextParser.parse(lineTemplate, s -> s);
        }
        applyTextToSign(sign, new class_8242(newMessages, newMessages, class_1767.field_7963, shouldGlow), mirrorToBack, shouldGlow);
    }

    /**
     * Fills display names, then rank values, then player names. Example: "mined:diamond_ore" gives
     * display name "Mined" and stat type "Diamond Ore". A genre without a colon takes its stat
     * type from its default stat with "total_" removed and each word capitalised.
     */
    private static String replaceSimpleLeaderboardPlaceholders(String template, String statName, List<TopPlayerEntry> leaderboardData, MinecraftServer server) {
        String result = template;
        String displayName;
        String statTypeDisplayName;

        if (!statName.contains(":") && KNOWN_GENRES.contains(statName.toLowerCase())) {
            displayName = statName.substring(0, 1).toUpperCase() + statName.substring(1);
            String defaultStat = StatsSignsConfigManager.DEFAULT_GENRE_STATS.getOrDefault(statName.toLowerCase(), "");
            statTypeDisplayName = defaultStat.replace("total_", "").replace("_", " ");
            if (!statTypeDisplayName.isEmpty()) {
                statTypeDisplayName = Arrays.stream(statTypeDisplayName.split(" "))
                        .map(word -> word.substring(0, 1).toUpperCase() + word.substring(1))
                        .collect(Collectors.joining(" "));
            }
        } else if (statName.contains(":")) {
            String[] parts = statName.split(":", 2);
            displayName = parts[0].substring(0, 1).toUpperCase() + parts[0].substring(1);
            statTypeDisplayName = parts[1].replace("_", " ");
            if (!statTypeDisplayName.isEmpty()) {
                statTypeDisplayName = Arrays.stream(statTypeDisplayName.split(" "))
                        .map(word -> word.substring(0, 1).toUpperCase() + word.substring(1))
                        .collect(Collectors.joining(" "));
            }
        } else {
            displayName = statName.substring(0, 1).toUpperCase() + statName.substring(1);
            statTypeDisplayName = "";
        }

        result = result.replace("%display_name%", displayName);
        result = result.replace("%stat_type_display_name%", statTypeDisplayName);

        // The ranks are collected first because the line is rewritten during the loops, which
        // would spoil the matcher's scan.
        Set<Integer> ranks = new HashSet<>();
        Matcher rankFinder = SIMPLE_LEADERBOARD_PATTERN.matcher(result);
        while (rankFinder.find()) {
            ranks.add(Integer.parseInt(rankFinder.group(2)));
        }

        // Values are filled in before player names so that the space left for a name is measured
        // against the final values.
        for (int rank : ranks) {
            String valuePlaceholder = "%value" + rank + "%";
            if (result.contains(valuePlaceholder)) {
                int dataIndex = rank - 1;
                String value = "-";
                if (dataIndex >= 0 && dataIndex < leaderboardData.size()) {
                    long statValue = leaderboardData.get(dataIndex).statValue();
                    String statNameKey = statName.split(":")[0];
                    // Only the "played" stat is shown as a duration; every other value is shown as
                    // a raw number.
                    if ("played".equalsIgnoreCase(statNameKey)) {
                        value = formatPlayedTime(statValue);
                    } else {
                        value = String.valueOf(statValue);
                    }
                }
                result = result.replace(valuePlaceholder, value);
            }
        }

        for (int rank : ranks) {
            String playerPlaceholder = "%player" + rank + "%";
            if (result.contains(playerPlaceholder)) {
                int dataIndex = rank - 1;
                String playerName = "-";
                if (dataIndex >= 0 && dataIndex < leaderboardData.size()) {
                    playerName = server.method_73550().comp_4624().method_73290(leaderboardData.get(dataIndex).playerUuid())
                            .map(GameProfile::name).orElse("Unknown");
                }

                // Room for the name is 20 minus the visible length of the rest of the line.
                // Example: "1. %player1% 42" leaves "1.  42" (6 chars), so a 16-char name is cut
                // to 14. Any other player placeholders still in the line count toward that length.
                String tempTemplate = result.replace(playerPlaceholder, "");
                int availableSpace = 20 - STRIP_COLOR_CODES_PATTERN.matcher(tempTemplate).replaceAll("").length();

                if (playerName.length() > availableSpace) {
                    // Math.max keeps the cut at zero characters when the rest of the line already
                    // uses more than 20.
                    playerName = playerName.substring(0, Math.max(0, availableSpace));
                }
                result = result.replace(playerPlaceholder, playerName);
            }
        }

        return result;
    }

    /**
     * Works in two passes over the same matcher. The first collects the highest rank and the set
     * of stat keys, so that each stat's leaderboard is fetched once. The second replaces each
     * match. Example: "%player1:mined%" on base "minecraft:stone" fetches "mined:stone" with a
     * limit of 1.
     */
    private static String replaceMultiStatPlaceholders(String template, String baseItem, MinecraftServer server) {
        template = template.replace("%display_name%", baseItem.replace("minecraft:", ""));
        Map<String, List<TopPlayerEntry>> cachedData = new HashMap<>();
        Matcher matcher = MULTI_STAT_LEADERBOARD_PATTERN.matcher(template);
        Set<String> allStatKeys = new HashSet<>();
        int maxRank = 0;

        while (matcher.find()) {
            maxRank = Math.max(maxRank, Integer.parseInt(matcher.group(2)));
            allStatKeys.add(matcher.group(3));
        }

        for (String statKey : allStatKeys) {
            cachedData.put(statKey, getLeaderboardData(statKey + ":" + baseItem.replace("minecraft:", ""), maxRank));
        }

        // reset is needed so the second pass starts again from the beginning of the template.
        matcher.reset();
        StringBuffer sb = new StringBuffer();

        while (matcher.find()) {
            String type = matcher.group(1);
            int rank = Integer.parseInt(matcher.group(2));
            String stat = matcher.group(3);
            int dataIndex = rank - 1;
            String replacement = "-";
            List<TopPlayerEntry> leaderboardData = cachedData.get(stat);

            if (leaderboardData != null && dataIndex >= 0 && dataIndex < leaderboardData.size()) {
                TopPlayerEntry entry = leaderboardData.get(dataIndex);
                if ("player".equals(type)) {
                    replacement = server.method_73550().comp_4624().method_73290(entry.playerUuid()).map(GameProfile::name).orElse("Unknown");
                } else if ("value".equals(type)) {
                    replacement = String.valueOf(entry.statValue());
                }
            }
            // quoteReplacement keeps '$' and '\' in names or values literal instead of treating
            // them as group references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }

        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Ticks are converted at 20 per second, and anything not positive gives "0s". Examples: 1500
     * ticks is 75 s, shown as "1m 15s"; 72000 ticks is 3600 s, shown as "1h 0m".
     */
    private static String formatPlayedTime(long ticks) {
        if (ticks <= 0) return "0s";
        long totalSeconds = ticks / 20;
        if (totalSeconds < 3600) {
            long minutes = totalSeconds / 60;
            long seconds = totalSeconds % 60;
            return String.format("%dm %ds", minutes, seconds);
        } else {
            long hours = totalSeconds / 3600;
            long minutes = (totalSeconds % 3600) / 60;
            return String.format("%dh %dm", hours, minutes);
        }
    }

    /**
     * Replaces %player% first, then looks up every other %key% (lowercased) as a statistic of the
     * player. "played" is shown as a duration. "genre_total_X" sums prefix "X:" within the genre
     * context, or shows "N/A" when there is none.
     */
    private static String replaceProfilePlaceholders(String template, UUID playerUuid, String playerName, @Nullable String genreContext) {
        String result = template.replace("%player%", playerName);
        Matcher matcher = PROFILE_PLACEHOLDER_PATTERN.matcher(result);
        StringBuilder sb = new StringBuilder();

        while (matcher.find()) {
            String placeholderKey = matcher.group(1).toLowerCase();
            // A skipped match writes nothing, so its text is copied unchanged by the next
            // appendReplacement or appendTail.
            if (placeholderKey.equals("player")) continue;

            String replacement;
            if (placeholderKey.equals("played")) {
                replacement = formatPlayedTime(StatsModAPI.getStatistic(playerUuid, placeholderKey));
            } else if (placeholderKey.startsWith("genre_total_")) {
                if (genreContext == null || genreContext.isEmpty()) {
                    replacement = "N/A";
                } else {
                    String statPrefix = placeholderKey.substring("genre_total_".length()) + ":";
                    replacement = String.valueOf(StatsModAPI.getGenreStatisticTotal(playerUuid, genreContext.toLowerCase(), statPrefix));
                }
            } else {
                replacement = String.valueOf(StatsModAPI.getStatistic(playerUuid, placeholderKey));
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Inserts "minecraft:" after an unknown prefix, e.g. "abc:stone" becomes
     * "abc:minecraft:stone". Names without a colon, names with a known genre or type prefix, names
     * already holding a second colon, and names in NON_NAMESPACED_KEYS are returned unchanged. The
     * prefix is lowercased in the output.
     */
    private static String ensureNamespace(String name) {
        String[] parts = name.split(":", 2);
        if (parts.length == 1) return name;
        String prefix = parts[0].toLowerCase();
        String value = parts[1];
        if (KNOWN_GENRES.contains(prefix) || KNOWN_TYPES.contains(prefix)) return name;
        if (value.contains(":")) return name;
        if (NON_NAMESPACED_KEYS.contains(value)) return name;
        return prefix + ":minecraft:" + value;
    }

    /**
     * An id that does not parse, is not in the entity-type registry used here, or has a spawn
     * group other than those listed, is treated as "item".
     */
    private static String getMinecraftEntityType(String name, MinecraftServer server) {
        class_2960 id = class_2960.method_12829(name);
        if (id == null) return "item";

        if (class_7923.field_41177.method_10250(id)) {
            class_1299<?> entityType = class_7923.field_41177.method_63535(id);
            class_1311 group = entityType.method_5891();
            if (group == class_1311.field_6294) return "animal";
            if (group == class_1311.field_6302 || group == class_1311.field_6300 || group == class_1311.field_6303 || group == class_1311.field_24460) {
                return "mob";
            }
        }
        return "item";
    }

    /**
     * Genre ids are resolved through their default stat. A bare genre whose default stat is
     * standalone is ranked by that stat. Otherwise the type is the part after the colon, or the
     * default stat without "total_". Other keys are ranked as a full stat when they contain a
     * colon or are standalone, or as a type when known. Anything else returns an empty list.
     */
    public static List<TopPlayerEntry> getLeaderboardData(String statIdentifier, int limit) {
        String key = statIdentifier.toLowerCase();
        String[] parts = key.split(":", 2);
        String genreId = parts[0];

        if (KNOWN_GENRES.contains(genreId)) {
            String defaultStat = StatsSignsConfigManager.DEFAULT_GENRE_STATS.get(genreId);
            if (defaultStat == null) return Collections.emptyList();
            if (StatsSignsConfigManager.STANDALONE_STATS.contains(defaultStat) && parts.length == 1) {
                return StatsModAPI.getTopPlayersForStat(defaultStat, limit);
            }
            String typeId = (parts.length == 2) ? parts[1] : (defaultStat.startsWith("total_") ? defaultStat.substring("total_".length()) : defaultStat);
            return StatsModAPI.getTopPlayersForGenreAndType(genreId, typeId, limit);
        }

        if (key.contains(":") || StatsSignsConfigManager.STANDALONE_STATS.contains(key)) {
            return StatsModAPI.getTopPlayersForStat(key, limit);
        }
        if (KNOWN_TYPES.contains(key)) {
            return StatsModAPI.getTopPlayersForType(key, limit);
        }
        return Collections.emptyList();
    }

    private static String getPlayerName(UUID uuid, MinecraftServer server) {
        return server.method_73550().comp_4624().method_73290(uuid).map(GameProfile::name).orElse("Unknown");
    }

    public static SignFormatsConfig.SignFormat getFormatForSignData(class_2625 sign, SignTracker.StatsSignData data) {
        boolean hanging = isHangingSign(sign);
        StatsSignsConfigManager cfm = Statssigns.getConfigManager();
        SignFormatsConfig detailedConfig = hanging ? cfm.getHangingDetailedConfig() : cfm.getDetailedConfig();

        String line2Content = data.getLine2().toLowerCase();
        String line3Content = data.getLine3();

        if (DIGIT_RANK_PATTERN.matcher(line3Content).matches()) {
            if (KNOWN_GENRES.contains(line2Content.split(":")[0])) {
                return detailedConfig.formats.get("Digit_Genre");
            } else {
                return detailedConfig.formats.get("Digit_Type");
            }
        }

        if ("player".equals(line2Content)) {
            return detailedConfig.formats.get("Player");
        }

        return getFormat(line2Content, "default_leaderboard", hanging);
    }

    /**
     * Looks up the stat prefix in the type config first, then the genre config. When neither has
     * it, standalone stats and known types fall back to the type config's default key, and
     * everything else to the genre config's. Missing configs or format maps give null rather than
     * an error.
     */
    private static SignFormatsConfig.SignFormat getFormat(String statIdentifier, String defaultFormatKey, boolean isHanging) {
        String key = statIdentifier.toLowerCase().split(":")[0];
        StatsSignsConfigManager cfm = Statssigns.getConfigManager();
        SignFormatsConfig typeConfig = isHanging ? cfm.getHangingTypeConfig() : cfm.getTypeConfig();
        SignFormatsConfig genreConfig = isHanging ? cfm.getHangingGenreConfig() : cfm.getGenreConfig();
        SignFormatsConfig.SignFormat format = null;

        if (typeConfig != null && typeConfig.formats != null) format = typeConfig.formats.get(key);
        if (format == null && genreConfig != null && genreConfig.formats != null) format = genreConfig.formats.get(key);

        if (format == null) {
            if (StatsSignsConfigManager.STANDALONE_STATS.contains(key) && typeConfig != null && typeConfig.formats != null) {
                format = typeConfig.formats.get(defaultFormatKey);
            } else {
                SignFormatsConfig defaultConfigSet = KNOWN_TYPES.contains(key) ? typeConfig : genreConfig;
                if (defaultConfigSet != null && defaultConfigSet.formats != null) {
                    format = defaultConfigSet.formats.get(defaultFormatKey);
                }
            }
        }
        return format;
    }

    /**
     * Rebuilds the text so the glow argument overrides whatever glow newText carried. The front
     * face is always written, and the back face only when mirroring. The sign is then flagged, and
     * on a class_3218 world its position is passed to method_14128.
     */
    public static void applyTextToSign(class_2625 sign, class_8242 newText, boolean mirrorToBack, boolean glowing) {
        IS_UPDATING.set(true);
        try {
            class_8242 textToApply = new class_8242(newText.method_49877(true), newText.method_49877(false), newText.method_49872(), glowing);
            sign.method_49840(textToApply, true);
            if (mirrorToBack) {
                sign.method_49840(textToApply, false);
            }
            sign.method_5431();
            if (sign.method_10997() instanceof class_3218 world) {
                world.method_14178().method_14128(sign.method_11016());
            }
        } finally {
            IS_UPDATING.set(false);
        }
    }

    /**
     * Returns a master's full template list, whose first four lines are its own and whose later
     * lines belong to followers. Player signs are checked before the rank pattern here, while
     * updateMasterSign checks the rank first.
     */
    private static List<String> getMasterLineList(SignTracker.StatsSignData masterData, boolean isHanging) {
        StatsSignsConfigManager cfm = Statssigns.getConfigManager();
        String l2 = masterData.getLine2().toLowerCase();
        String l3 = masterData.getLine3();

        if ("player".equals(l2)) {
            SignFormatsConfig.SignFormat format = (isHanging ? cfm.getHangingDetailedConfig() : cfm.getDetailedConfig()).formats.get("Player");
            if (format == null) return Collections.emptyList();
            if (l3.isEmpty()) {
                return (format.player_lines != null) ? format.player_lines.lines : Collections.emptyList();
            }
            SignFormatsConfig.PlayerLinesFormat linesFormat = null;
            if (format.specific_player_lines != null) {
                linesFormat = format.specific_player_lines.get(l3);
            }
            return (linesFormat != null) ? linesFormat.lines : format.lines;
        }

        if (DIGIT_RANK_PATTERN.matcher(l3).matches()) {
            String formatKey = KNOWN_GENRES.contains(l2.split(":")[0]) ? "Digit_Genre" : "Digit_Type";
            SignFormatsConfig.SignFormat format = (isHanging ? cfm.getHangingDetailedConfig() : cfm.getDetailedConfig()).formats.get(formatKey);
            if (format == null) return Collections.emptyList();
            if (format.named_lines != null && format.named_lines.containsKey(l2)) {
                return format.named_lines.get(l2);
            }
            return format.getLinesForRank(Integer.parseInt(l3.substring(1)));
        }

        // Unlike updateSpecificStatSign, this path uses the lowercased name for the named_lines
        // lookup, because l2 was lowercased.
        if (l2.startsWith("minecraft:")) {
            String name = l2.split(":", 2)[1];
            String entityType = getMinecraftEntityType(l2, null);
            String formatKey = "minecraft_" + entityType;
            SignFormatsConfig.SignFormat format = (isHanging ? cfm.getHangingDetailedConfig() : cfm.getDetailedConfig()).formats.get(formatKey);
            if (format == null) return Collections.emptyList();
            if (format.named_lines != null && format.named_lines.containsKey(name)) {
                return format.named_lines.get(name);
            }
            return format.lines;
        }

        SignFormatsConfig.SignFormat format = getFormat(l2, "default_leaderboard", isHanging);
        if (format == null) return Collections.emptyList();
        if (!l3.isEmpty()) {
            return (format.player_lines != null) ? format.player_lines.lines : Collections.emptyList();
        }
        return format.lines;
    }

    /**
     * Fills a follower's template from the master's data in this order: a found named player, a
     * rank sign, a "minecraft:" base, a found player for a stat, and finally a leaderboard. An
     * unknown player name falls through to the later branches.
     */
    private static String processPlaceholdersForMaster(String template, SignTracker.StatsSignData masterData, MinecraftServer server) {
        String l2 = masterData.getLine2();
        String l3 = masterData.getLine3();

        if ("player".equalsIgnoreCase(l2) && !l3.isEmpty()) {
            Optional<GameProfile> profileOpt = server.method_73550().comp_4624().method_73289(l3);
            if (profileOpt.isPresent()) {
                return replaceProfilePlaceholders(template, profileOpt.get().id(), l3, null);
            }
        }

        Matcher digitMatcher = DIGIT_RANK_PATTERN.matcher(l3);
        if (digitMatcher.matches()) {
            int rank = Integer.parseInt(digitMatcher.group(1));
            List<TopPlayerEntry> leaderboardData = getLeaderboardData(l2, rank);
            String playerName = "-";
            if (rank > 0 && rank <= leaderboardData.size()) {
                playerName = getPlayerName(leaderboardData.get(rank - 1).playerUuid(), server);
            }
            // Unlike updateDigitSign, the identifier here keeps its original case in %genre% and
            // %type%.
            return template.replace("%genre%", l2)
                    .replace("%type%", l2)
                    .replace("%rank%", String.valueOf(rank))
                    .replace("%player%", playerName);
        }

        if (l2.startsWith("minecraft:")) {
            return replaceMultiStatPlaceholders(template, l2, server);
        }

        if (!l3.isEmpty()) {
            Optional<GameProfile> profileOpt = server.method_73550().comp_4624().method_73289(l3);
            if (profileOpt.isPresent()) {
                String[] parts = l2.split(":", 2);
                return replaceProfilePlaceholders(template, profileOpt.get().id(), l3, parts.length == 2 && KNOWN_GENRES.contains(parts[0].toLowerCase()) ? parts[0] : l2);
            }
        }

        String fullStatKey = ensureNamespace(l2);
        // Leaderboard data for followers is capped at 30 entries, so rank placeholders above 30
        // show "-".
        List<TopPlayerEntry> leaderboardData = getLeaderboardData(fullStatKey, 30);
        return replaceSimpleLeaderboardPlaceholders(template, fullStatKey, leaderboardData, server);
    }
}
