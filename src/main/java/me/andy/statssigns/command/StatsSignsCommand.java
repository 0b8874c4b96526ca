package me.andy.statssigns.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.stream.Stream;

import me.andy.statssigns.Statssigns;
import me.andy.statssigns.manager.GlobalSignUpdater;
import me.andy.statssigns.manager.SignTracker;
import me.andy.statssigns.manager.SignUpdateManager;
import me.andy.statssigns.util.InteractiveTextParser;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7225;

public class StatsSignsCommand {
    /**
     * Stays empty until register calls initializeHelpPages, and showHelpPage refuses to print
     * while it is empty. Each inner list is one page, and its index, not the title text, decides
     * the page number.
     */
    private static List<List<String>> ALL_HELP_PAGES = Collections.emptyList();

    /**
     * Stat names offered only as line-2 tab completions; nothing else in this file reads them.
     */
    private static final List<String> STAT_PREFIXES = Arrays.asList(
            "broken", "placed", "pickedup", "used", "crafted", "smelted", "fished", "harvested",
            "killed", "died", "bred", "enchanted", "brewed", "traded", "damaged"
    );

    /**
     * Lines are handed unchanged to InteractiveTextParser.parse, so the '&' colour codes, the text
     * in braces and the trailing '<action:...,command>' markers are the markup that parser
     * receives.
     */
    private static final List<String> PAGE1_HELP_LINES = List.of(
            "",
            "&6&m                      &r  &6StatsSigns Help (Page 1/3)  &6&m                      ",
            "&eThis mod provides two main types of signs:",
            "&a1. Leaderboard Signs: &7Shows a top-ranking list for a statistic.",
            "&a2. Player Profile Signs: &7Shows specific stats for one player.",
            "",
            "&7Navigate with &b/ss page <number>",
            "&dClick for Sign Examples &7(Page 3)<action:run_command,/statssigns page 3>"
    );

    private static final List<String> PAGE2_HELP_LINES = List.of(
            "",
            "&c&m                      &r  &cAdmin Commands (Page 2/3)  &c&m                     ",
            "&7Click commands to suggest them in chat.",
            "&d/ss reload{Reloads the configuration files.}<action:suggest_command,/statssigns reload>",
            "&d/ss signupdate{Forces an update on all stat signs.}<action:suggest_command,/statssigns signupdate>",
            "&d/signstat [StatsMod] <l2> <l3> <l4>{Sets a sign's text and updates its config.}<action:suggest_command,/signstat [StatsMod] Broken \"\" +>",
            "",
            "&aClick to go back &7(Page 1)<action:run_command,/statssigns page 1>"
    );

    private static final List<String> PAGE3_HELP_LINES = List.of(
            "",
            "&b&m                      &r  &bSign Examples (Page 3/3)  &&b&m                      ",
            "&eLeaderboard Sign:",
            "&7Line 1: &a[StatsMod]",
            "&7Line 2: &aBroken &7(Or any Type/Genre)",
            "",
            "&ePlayer Profile Sign (Specific):",
            "&7Line 1: &a[StatsMod]",
            "&7Line 2: &aPlayer",
            "&7Line 3: &a<PlayerName>",
            "",
            "&eFollower Sign (points right):",
            "&7Line 1: &a[StatsMod]",
            "&7Line 2: &a\">\"",
            "&aClick to go back &7(Page 1)<action:run_command,/statssigns page 1>"
    );

    /**
     * Runs on every register call, so each command registration rebuilds the page list. The catch
     * swaps in a one-line error page, which keeps the list non-empty so showHelpPage still prints
     * something.
     */
    private static void initializeHelpPages() {
        try {
            Statssigns.LOGGER.info("Initializing StatsSigns help pages.");
            ALL_HELP_PAGES = List.of(PAGE1_HELP_LINES, PAGE2_HELP_LINES, PAGE3_HELP_LINES);
        } catch (Throwable e) {
            Statssigns.LOGGER.error("CRITICAL ERROR during StatsSigns help page initialization.", e);
            ALL_HELP_PAGES = List.of(List.of("&cFailed to load help pages."));
        }
    }

    /**
     * register is called by the event, not here. Until the event fires, no commands exist and
     * ALL_HELP_PAGES stays empty.
     */
    public static void init() {
        CommandRegistrationCallback.EVENT.register(StatsSignsCommand::register);
    }

    /**
     * Builds three roots: 'statssigns' with page, reload and signupdate children, the 'ss' alias,
     * and 'signstat'. IntegerArgumentType.integer(1) bounds the page argument below at 1. reload
     * and signupdate are only available when checkPermission passes with their permission key and
     * a fallback level of 4.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher, class_7225.class_7874 registryAccess, class_2170.class_5364 environment) {
        initializeHelpPages();
        LiteralArgumentBuilder<class_2168> statsSignsCommand = class_2170.method_9247("statssigns")
                .executes(context -> showHelpPage(context, 1))
                .then(class_2170.method_9247("page")
                        .then(class_2170.method_9244("page_num", IntegerArgumentType.integer(1))
                                .executes(context -> showHelpPage(context, IntegerArgumentType.getInteger(context, "page_num")))))
                .then(class_2170.method_9247("reload")
                        .requires(source -> Statssigns.checkPermission(source, Statssigns.PERM_CMD_RELOAD, 4))
                        .executes(StatsSignsCommand::executeReload))
                .then(class_2170.method_9247("signupdate")
                        .requires(source -> Statssigns.checkPermission(source, Statssigns.PERM_CMD_UPDATE, 4))
                        .executes(StatsSignsCommand::executeUpdateAllSigns));

        // Register the main command and its alias, storing the node
        LiteralCommandNode<class_2168> mainCommandNode = dispatcher.register(statsSignsCommand);
        // The redirect forwards inputs such as '/ss page 2' to the main node's children. In
        // Brigadier a redirected literal has no command of its own, so this separate executes is
        // what lets bare '/ss' show page 1.
        dispatcher.register(class_2170.method_9247("ss").executes(context -> showHelpPage(context, 1)).redirect(mainCommandNode));

        LiteralArgumentBuilder<class_2168> signStatCommand = class_2170.method_9247("signstat")
                .requires(source -> Statssigns.checkPermission(source, Statssigns.PERM_MODIFY_SIGN, 2))
                .then(class_2170.method_9247("[StatsMod]")
                        .then(class_2170.method_9244("line2", StringArgumentType.string())
                                .suggests(StatsSignsCommand::suggestLine2)
                                .executes(context -> executeSignStat(context, "[StatsMod]", StringArgumentType.getString(context, "line2"), "", ""))
                                .then(class_2170.method_9244("line3", StringArgumentType.string())
                                        .suggests(StatsSignsCommand::suggestLine3)
                                        .executes(context -> executeSignStat(context, "[StatsMod]", StringArgumentType.getString(context, "line2"), StringArgumentType.getString(context, "line3"), ""))
                                        .then(class_2170.method_9244("line4", StringArgumentType.string())
                                                .suggests(StatsSignsCommand::suggestLine4)
                                                .executes(context -> executeSignStat(context, "[StatsMod]", StringArgumentType.getString(context, "line2"), StringArgumentType.getString(context, "line3"), StringArgumentType.getString(context, "line4")))))));
        dispatcher.register(signStatCommand);
    }

    /**
     * Matches against the lowercased typed text. The quoted direction tokens are compared as
     * written, while type, genre and prefix entries are lowercased first, so typing 'Bro' still
     * offers 'broken'.
     */
    private static CompletableFuture<Suggestions> suggestLine2(CommandContext<class_2168> context, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase();
        // Offered in quotes because these characters cannot be typed as an unquoted Brigadier
        // word.
        Stream.of("\"^\"", "\"v\"", "\"<\"", "\">\"").filter(s -> s.startsWith(remaining)).forEach(builder::suggest);
        SignUpdateManager.KNOWN_TYPES.stream().filter(s -> s.toLowerCase().startsWith(remaining)).forEach(builder::suggest);
        SignUpdateManager.KNOWN_GENRES.stream().filter(s -> s.toLowerCase().startsWith(remaining)).forEach(builder::suggest);
        STAT_PREFIXES.stream().filter(s -> s.toLowerCase().startsWith(remaining)).forEach(builder::suggest);
        if ("minecraft".startsWith(remaining)) builder.suggest("minecraft");
        if ("player".startsWith(remaining)) builder.suggest("player");
        return builder.buildFuture();
    }

    private static CompletableFuture<Suggestions> suggestLine3(CommandContext<class_2168> context, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining();
        class_2172.method_9253(context.getSource().method_9211().method_3858(), builder);
        Stream.of("\"#1\"", "\"#2\"", "\"#3\"", "\"\"").filter(s -> s.startsWith(remaining)).forEach(builder::suggest);
        return builder.buildFuture();
    }

    private static CompletableFuture<Suggestions> suggestLine4(CommandContext<class_2168> context, SuggestionsBuilder builder) {
        return class_2172.method_9264(Stream.of("\"+\""), builder);
    }

    /**
     * Re-reads the configs and always returns 1; nothing returned by loadConfigs is checked.
     */
    private static int executeReload(CommandContext<class_2168> context) {
        Statssigns.getConfigManager().loadConfigs();
        context.getSource().method_9226(() -> class_2561.method_43470("Configurations reloaded."), true);
        return 1;
    }

    /**
     * updateAllSigns runs inside this call, so the completion message is sent only after it
     * returns.
     */
    private static int executeUpdateAllSigns(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        source.method_9226(() -> class_2561.method_43470("Starting update for all stat signs..."), false);
        GlobalSignUpdater.updateAllSigns(source.method_9211());
        source.method_9226(() -> class_2561.method_43470("All stat signs have been updated."), true);
        return 1;
    }

    private static int showHelpPage(CommandContext<class_2168> context, int pageNum) {
        class_2168 source = context.getSource();
        // True only if pages were never initialised, i.e. register has not run.
        if (ALL_HELP_PAGES.isEmpty()) {
            source.method_9213(class_2561.method_43470("StatsSigns help pages could not be loaded. Check console."));
            return 0;
        }
        int totalPages = ALL_HELP_PAGES.size();
        // Clamps into 1 to size; for example, '/ss page 7' with 3 pages shows page 3. The
        // argument's minimum of 1 already rules out lower values.
        int actualPageNum = Math.max(1, Math.min(pageNum, totalPages));

        List<String> rawHelpLines = ALL_HELP_PAGES.get(actualPageNum - 1);
        // Every '%player%' in a line becomes the source's method_9214 value before parsing.
        Function<String, String> replacer = s -> s.replace("%player%", source.method_9214());

        source.method_9226(() -> class_2561.method_43470(" "), false);
        // One message per line, so page 1 with its eight entries sends eight messages plus the two
        // framing blank ones.
        for (String line : rawHelpLines) {
            source.method_9226(() -> InteractiveTextParser.parse(line, replacer), false);
        }
        source.method_9226(() -> class_2561.method_43470(" "), false);
        return 1;
    }

    /**
     * Returns 1 on success, and 0 after sending an error otherwise.
     */
    private static int executeSignStat(CommandContext<class_2168> context, String line1, String line2, String line3, String line4) {
        class_2168 source = context.getSource();
        class_3222 player = source.method_44023();
        // Sources without a player, such as the console, get null here and are rejected.
        if (player == null) {
            source.method_9213(class_2561.method_43470("This command can only be run by a player."));
            return 0;
        }

        class_239 hitResult = player.method_5745(10.0, 0.0f, false);
        // The && short-circuit means the cast to class_3965 happens only once the hit type is
        // field_1332. The pattern variable then binds the sign for the rest of the block.
        if (hitResult.method_17783() == class_239.class_240.field_1332 && player.method_51469().method_8321(((class_3965) hitResult).method_17777()) instanceof class_2625 sign) {

            // Strips one pair of enclosing double quotes, e.g. '">"' becomes '>'. The length check
            // stops a lone '"', which both starts and ends with a quote, from reaching
            // substring(1, 0), which would throw.
            String potentialPath = line2;
            if (potentialPath.startsWith("\"") && potentialPath.endsWith("\"") && potentialPath.length() > 1) {
                potentialPath = potentialPath.substring(1, potentialPath.length() - 1);
            }
            if (SignUpdateManager.PATH_PATTERN.matcher(potentialPath).matches()) {
                return createFollowerSign(source, sign, potentialPath);
            }

            // Uses the raw line2, not the unquoted potentialPath, and runs before validation.
            String initialCommand = SignUpdateManager.determineInitialCommandForSign(sign, player.method_51469(), line2, line3);
            SignTracker.StatsSignData newData = new SignTracker.StatsSignData(line1, line2, line3, line4, false, initialCommand);
            // Validating before addSign keeps rejected data out of the tracker and leaves the sign
            // untouched.
            if (!SignUpdateManager.isDataValid(newData)) {
                source.method_9213(class_2561.method_43470("§cInvalid StatsSign format for provided lines."));
                return 0;
            }
            // The tracker is written first, then the sign is redrawn, so the sign shows the data
            // now stored for its position.
            SignTracker.getInstance().addSign(player.method_51469(), sign.method_11016(), newData);
            SignUpdateManager.updateSignFromData(sign, newData, source.method_9211());
            source.method_9226(() -> class_2561.method_43470("§aMaster sign created/updated successfully."), true);
            return 1;
        }
        source.method_9213(class_2561.method_43470("§cYou must be looking at a sign."));
        return 0;
    }

    private static int createFollowerSign(class_2168 source, class_2625 sign, String path) {
        class_2338 parentPos = SignUpdateManager.parsePath(sign, path);
        if (parentPos == null) {
            source.method_9213(class_2561.method_43470("§cInvalid path string on line 2."));
            return 0;
        }

        SignTracker tracker = SignTracker.getInstance();
        // Keyed by the method_27983 value of the follower's own world plus the parent position, so
        // the parent is looked up in that same world.
        SignTracker.StatsSignData parentData = tracker.getSignData(sign.method_10997().method_27983(), parentPos);

        if (parentData == null || !"[StatsMod]".equalsIgnoreCase(parentData.getLine1())) {
            source.method_9213(class_2561.method_43470("§cNo valid master StatsSign found at the target location."));
            return 0;
        }

        Matcher digitMatcher = SignUpdateManager.DIGIT_RANK_PATTERN.matcher(parentData.getLine3());
        if (digitMatcher.matches()) {
            try {
                int currentRank = Integer.parseInt(digitMatcher.group(1));
                int newRank = currentRank + 1;
                SignTracker.StatsSignData newDigitSignData = new SignTracker.StatsSignData(parentData.getLine1(), parentData.getLine2(), "#" + newRank, parentData.getLine4(), parentData.isGlowing(), parentData.getCommand());
                // The rank sign is stored on its own. linkSigns is not called, so it is not added
                // to the parent's children.
                tracker.addSign(sign.method_10997(), sign.method_11016(), newDigitSignData);
                SignUpdateManager.updateSignFromData(sign, newDigitSignData, source.method_9211());
                source.method_9226(() -> class_2561.method_43470("§aCreated next digit sign (#" + newRank + ") in sequence."), true);
                return 1;
            } catch (NumberFormatException e) {
                source.method_9213(class_2561.method_43470("§cCould not parse rank from parent sign."));
                return 0;
            }
        } else {
            // Caps direct children at 5 and, below, the chain depth at 30. Both limits are checked
            // against the parent's current counts before anything is added.
            if (parentData.getChildren().size() >= 5) {
                source.method_9213(class_2561.method_43470("§cThe target parent sign already has the maximum of 5 followers."));
                return 0;
            }

            int parentDepth = tracker.getChainDepth(sign.method_10997().method_27983(), parentPos);
            if (parentDepth >= 30) {
                source.method_9213(class_2561.method_43470("§cThis sign chain has reached the maximum depth of 30 followers."));
                return 0;
            }

            SignTracker.StatsSignData followerData = new SignTracker.StatsSignData("[StatsMod]", path, "", "", false, "");
            tracker.addSign(sign.method_10997(), sign.method_11016(), followerData);
            // Takes the follower position first and the parent second, and is called only after
            // the follower's own entry exists.
            tracker.linkSigns(sign.method_10997(), sign.method_11016(), parentPos);

            // If the parent position still holds a class_2625, that sign is redrawn from the
            // parent's data. Otherwise only the follower is redrawn from its own data.
            if (sign.method_10997().method_8321(parentPos) instanceof class_2625 parentSign) {
                SignUpdateManager.updateSignFromData(parentSign, parentData, source.method_9211());
            } else {
                SignUpdateManager.updateSignFromData(sign, followerData, source.method_9211());
            }
            source.method_9226(() -> class_2561.method_43470("§aFollower sign successfully linked."), true);
            return 1;
        }
    }
}
