package me.andy.statssigns.manager;

import com.mojang.authlib.ProfileLookupCallback;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;

import me.andy.statsmod.api.TopPlayerEntry;
import me.andy.statssigns.Statssigns;
import me.andy.statssigns.config.StatsSignsConfigManager;
import me.andy.statssigns.mixin.SkullBlockEntityAccessor;

import net.minecraft.class_1937;
import net.minecraft.class_2190;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2484;
import net.minecraft.class_2549;
import net.minecraft.class_2625;
import net.minecraft.class_2631;
import net.minecraft.class_2680;
import net.minecraft.class_9296;
import net.minecraft.server.MinecraftServer;

/**
 * Manages the logic for active skulls, including updating their owner and their
 * relationship with stats signs.
 */
public class SkullManager {

    /**
     * Called when a player places a skull. Checks for an adjacent sign to link.
     */
    public static void onSkullPlaced(class_1937 world, class_2338 skullPos) {
        if (world.method_8608()) {
            return;
        }

        class_2680 skullState = world.method_8320(skullPos);
        if (!(skullState.method_26204() instanceof class_2190)) {
            return;
        }

        class_2350 forward = getForwardDirection(skullState);
        class_2350 backward = forward.method_10153();

        // Array order is the priority. The first tracked sign that yields a player name is linked
        // and the scan stops, so later positions are never checked.
        class_2338[] positionsToCheck = {
                skullPos.method_10084(),
                skullPos.method_10074(),
                skullPos.method_10093(backward),
                skullPos.method_10074().method_10093(backward),
                skullPos.method_10084().method_10093(backward)
        };

        for (class_2338 signPos : positionsToCheck) {
            if (world.method_8321(signPos) instanceof class_2625) {
                SignTracker.StatsSignData signData = SignTracker.getInstance().getSignData(world.method_27983(), signPos);
                if (signData != null) {
                    if (processPotentialSign(world, skullPos, signPos, signData)) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Updates an existing skull's owner from the data of its sign.
     */
    public static void updateSkull(class_1937 world, class_2338 skullPos, class_2338 signPos) {
        if (world.method_8608() || !(world.method_8321(skullPos) instanceof class_2631 skullBe)) {
            return;
        }
        SignTracker.StatsSignData signData = SignTracker.getInstance().getSignData(world.method_27983(), signPos);
        // An untracked sign or an unresolved name leaves the skull owner unchanged.
        if (signData == null) return;

        getPlayerNameFromSign(signData, world.method_8503()).ifPresent(playerName ->
                applyPlayerToSkull(skullBe, playerName, world.method_8503())
        );
    }

    /**
     * Core logic for a sign found adjacent to a skull. Links the skull, fetches player info,
     * and applies it to the skull.
     */
    private static boolean processPotentialSign(class_1937 world, class_2338 skullPos, class_2338 signPos, SignTracker.StatsSignData signData) {
        if (world.method_8608() || !(world.method_8321(skullPos) instanceof class_2631 skullBe)) {
            return false;
        }

        Optional<String> playerNameOpt = getPlayerNameFromSign(signData, world.method_8503());

        if (playerNameOpt.isPresent()) {
            // The skull is linked only when a name resolves, and before the profile lookup, so the
            // link stays even if that lookup later fails.
            SignTracker.getInstance().linkSkull(world.method_8503(), skullPos, signPos);

            applyPlayerToSkull(skullBe, playerNameOpt.get(), world.method_8503());
            return true;
        }

        return false;
    }

    /**
     * Determines the correct player name to use based on the logic of the sign data.
     */
    private static Optional<String> getPlayerNameFromSign(SignTracker.StatsSignData data, MinecraftServer server) {
        // line2 and line3 must be non-null; a null here throws.
        String statKey = data.getLine2().toLowerCase();
        String line3 = data.getLine3();


        /*
         * This order matters, we must scan line2 if it has 'player' then we check for a few variables in line 3
         * If its static value it should be used in priority hence why we do it first.
         */
        if ("player".equalsIgnoreCase(statKey) && !line3.isEmpty()) {
            return Optional.of(line3);
        }

        // Second rule: for a known or standalone stat, a line3 that is not a rank is taken as a
        // fixed player name. Standalone matching uses the text before the first colon, so
        // "abc:def" is checked as "abc".
        if (!line3.isEmpty() && (SignUpdateManager.isKnownStat(statKey) || StatsSignsConfigManager.STANDALONE_STATS.contains(statKey.split(":")[0])) && !SignUpdateManager.DIGIT_RANK_PATTERN.matcher(line3).matches()) {
            return Optional.of(line3);
        }

        // Check line3 for an explicit rank.
        int rank = 0;
        Matcher digitMatcher = SignUpdateManager.DIGIT_RANK_PATTERN.matcher(line3);
        if (digitMatcher.matches()) {
            try {
                // parseInt throws when the captured text does not fit an int, and that ends with
                // no name.
                rank = Integer.parseInt(digitMatcher.group(1));
            } catch (NumberFormatException e) {
                Statssigns.LOGGER.warn("Failed to parse rank from sign data.");
                return Optional.empty(); // Invalid rank format.
            }
        }

        // If no rank was given but line3 is blank, implicitly treat it as rank #1.
        else if (line3.isEmpty()) {
            rank = 1;
        }

        // If we have a valid rank (either explicit or implicit), process it.
        if (rank > 0 && (SignUpdateManager.isKnownStat(statKey) || StatsSignsConfigManager.STANDALONE_STATS.contains(statKey.split(":")[0])) && !statKey.contains("minecraft:")) {
            List<TopPlayerEntry> leaderboard = SignUpdateManager.getLeaderboardData(statKey, rank);
            // rank is 1-based: rank 3 reads index 2 and needs at least three entries, otherwise
            // there is no name.
            if (rank - 1 < leaderboard.size()) {
                TopPlayerEntry entry = leaderboard.get(rank - 1);
                UUID playerUuid = entry.playerUuid();
                // Empty when no profile is known for that UUID.
                return server.method_73550().comp_4624().method_73290(playerUuid)
                        .map(profile -> profile.name());
            }
        }
        return Optional.empty();
    }

    /**
     * Looks up the player's profile by name and applies it to the skull on the server thread.
     */
    private static void applyPlayerToSkull(class_2631 skullBe, String playerName, MinecraftServer server) {
        server.method_73550().comp_839().findProfilesByNames(new String[]{playerName}, new ProfileLookupCallback() {
            @Override
            public void onProfileLookupSucceeded(String name, UUID uuid) {
                // The owner change is handed to server.execute so it runs on the server thread,
                // whatever thread delivers the callback.
                server.method_73550().comp_4624().method_73290(uuid).ifPresent(profile ->
                        server.execute(() -> {
                            try {
                                // Cast to our SkullBlockEntityAccessor interface.
                                SkullBlockEntityAccessor accessor = (SkullBlockEntityAccessor) skullBe;
                                class_9296 profileComponent = class_9296.method_73307(profile);

                                // Set the owner field using the Accessor.
                                accessor.setOwner(profileComponent);

                                // Manually mark for update and sync to clients.
                                skullBe.method_5431();
                                if (skullBe.method_10997() != null) {
                                    skullBe.method_10997().method_8413(skullBe.method_11016(), skullBe.method_11010(), skullBe.method_11010(), 3);
                                }

                            } catch (Exception e) {
                                Statssigns.LOGGER.error("CRITICAL: Failed to set skull owner via stable Mixin for: " + playerName, e);
                            }
                        })
                );
            }

            @Override
            public void onProfileLookupFailed(String name, Exception exception) {
                // A failed lookup only logs, and the skull owner is left unchanged.
                Statssigns.LOGGER.error("Failed to fetch profile for name: " + name, exception);
            }
        });
    }

    private static class_2350 getForwardDirection(class_2680 state) {
        if (state.method_26204() instanceof class_2549) {
            return state.method_11654(class_2549.field_11724);
        }
        if (state.method_26204() instanceof class_2484) {
            int rotation = state.method_11654(class_2484.field_11505);
            // Each rotation step is 22.5 degrees, so 16 steps make a full turn; rotation 4 gives
            // 90.0f.
            return class_2350.method_10150(rotation * 22.5f);
        }
        // Any other block falls back to one fixed direction.
        return class_2350.field_11043;
    }
}
