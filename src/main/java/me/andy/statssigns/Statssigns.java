/*
 * Sets up the StatsSigns mod at startup: it loads config, fills the known genre and type names,
 * registers the command, ties the sign tracker's load and save to server start and stop, and can
 * schedule a periodic refresh of all signs. Most of the code is a block-use handler. On the server
 * side it creates tracked signs from a "[StatsMod]" header (master, follower or next-rank signs).
 * For signs that are already tracked, it toggles glowing or runs the stored command. Every gate
 * goes through checkPermission, which tries the Fabric Permissions API by reflection and otherwise
 * falls back to an op-level check on the command source.
 */
package me.andy.statssigns;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.lang.reflect.Method;
import java.util.regex.Matcher;

import me.andy.statssigns.command.StatsSignsCommand;
import me.andy.statssigns.config.SignFormatsConfig;
import me.andy.statssigns.config.StatsSignsConfigManager;
import me.andy.statssigns.manager.GlobalSignUpdater;
import me.andy.statssigns.manager.SignTracker;
import me.andy.statssigns.manager.SignTracker.StatsSignData;
import me.andy.statssigns.manager.SignUpdateManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_12086;
import net.minecraft.class_12096;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2172;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2625;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8242;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Statssigns implements ModInitializer {

	// --- CONSTANTS AND FIELDS ---
	public static final String MOD_ID = "statssigns";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	/**
	 * Set once in onInitialize, so getConfigManager returns null if it is called before the mod
	 * initializes.
	 */
	private static StatsSignsConfigManager configManager;
	/**
	 * Counts end-of-tick events since the last scheduled refresh and is shared by the single tick
	 * handler registered below.
	 */
	private long tickCounter = 0;
	/**
	 * Stays null when the Permissions API is absent or its lookup failed, which makes every check
	 * use the op-level fallback.
	 */
	private static Method permissionsCheckMethod = null;
	/**
	 * Makes the reflective lookup run only once per process, even if it failed.
	 */
	private static boolean checkedForPermissionsApi = false;
	private static final String PERMISSIONS_CLASS_NAME = "me.lucko.fabric.api.permissions.v0.Permissions";
	/**
	 * Checked before every other node at op level 4, so a holder of this node passes every
	 * permission check.
	 */
	public static final String PERM_ADMIN = "statsmod.admin";
	/**
	 * Holds the server between SERVER_STARTED and SERVER_STOPPING and is null outside that window.
	 */
	private static MinecraftServer serverInstance;
    public static final String PERM_CREATE_SIGN = "statsmod.createsign";
    public static final String PERM_CREATE_SELF = "statsmod.create.self";
    public static final String PERM_CREATE_OTHERS = "statsmod.create.others";
    public static final String PERM_CREATE_PROFILE = "statsmod.create.profile";
    public static final String PERM_CREATE_PROFILES = "statsmod.create.profiles";
    public static final String PERM_REMOVE_SIGN = "statsmod.removesign";
    public static final String PERM_MODIFY_SIGN = "statsmod.modifysign";
    public static final String PERM_GLOW_SIGN = "statsmod.glowsign";
    public static final String PERM_SIGN_COMMAND = "statsmod.signcommand";
    public static final String PERM_CMD_RELOAD = "statsmod.reloadsign";
    public static final String PERM_CMD_UPDATE = "statsmod.updatesign";
    public static final String PERM_SKULL = "statsmod.skull";
    public static final String PERM_SKULL_PLAYER = "statsmod.skulls.player";
    public static final String PERM_SKULL_MOB = "statsmod.skulls.mobs";


	@Override
	public void onInitialize() {
		LOGGER.info("{} is loading!", MOD_ID);
		configManager = new StatsSignsConfigManager();
		// Configs must be loaded before populateKnownStatIdentifiers reads the genre and type
		// formats.
		configManager.loadConfigs();
		populateKnownStatIdentifiers();
		StatsSignsCommand.init();

		ServerLifecycleEvents.SERVER_STARTED.register((MinecraftServer server) -> serverInstance = server);
		ServerLifecycleEvents.SERVER_STOPPING.register((MinecraftServer server) -> serverInstance = null);
		ServerLifecycleEvents.SERVER_STARTED.register((MinecraftServer server) -> SignTracker.getInstance().load(server));
		ServerLifecycleEvents.SERVER_STOPPING.register((MinecraftServer server) -> SignTracker.getInstance().save());

		// The interval is read once here, so the schedule is fixed at startup, and a value of 0 or
		// less registers no tick handler at all.
		if (configManager.getSettingsConfig() != null && configManager.getSettingsConfig().update_interval_minutes > 0) {
			long updateIntervalMinutes = configManager.getSettingsConfig().update_interval_minutes;
			// For example, 5 minutes gives 5 * 60 * 20 = 6000 ticks between refreshes.
			long updateIntervalTicks = updateIntervalMinutes * 60 * 20;
			ServerTickEvents.END_SERVER_TICK.register(server -> {
				tickCounter++;
				if (tickCounter >= updateIntervalTicks) {
					// Resetting before the update means a slow update does not shift when the next
					// interval starts counting.
					tickCounter = 0;
					LOGGER.info("Performing scheduled update of all stat signs.");
					GlobalSignUpdater.updateAllSigns(server);
				}
			});
		}

		UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
			// Only server-side uses with the one hand constant are handled; any other use returns
			// the same pass-through result as the end of the handler.
			if (world.method_8608() || hand != class_1268.field_5808) return class_1269.field_5811;
			if (!(player instanceof class_3222 serverPlayer)) return class_1269.field_5811;
			class_2586 blockEntity = world.method_8321(hitResult.method_17777());
			if (!(blockEntity instanceof class_2625 sign)) return class_1269.field_5811;

			SignTracker tracker = SignTracker.getInstance();
			StatsSignData currentData = tracker.getSignData(world.method_27983(), sign.method_11016());
			class_2168 source = serverPlayer.method_64396();

			// Creation happens only on an untracked block whose first front line is "[StatsMod]",
			// compared case-insensitively; tracked signs go to the else-if branch instead.
			if (currentData == null && "[StatsMod]".equalsIgnoreCase(sign.method_49853().method_49859(0, false).getString())) {
				if (!hasCreationPermission(serverPlayer, sign.method_49853())) {
					serverPlayer.method_7353(class_2561.method_43470("§cYou do not have permission to create this type of StatsSign."), true);
					return class_1269.field_5814;
				}

				String line2 = sign.method_49853().method_49859(1, false).getString();
				// A second line that matches the path pattern makes this a follower or next-rank
				// sign attached to an existing tracked parent; any other second line makes a new
				// master sign.
				if (SignUpdateManager.PATH_PATTERN.matcher(line2).matches()) {
					class_2338 parentPos = SignUpdateManager.parsePath(sign, line2);
					// An unparsable path fails silently, with no message to the player.
					if (parentPos == null) return class_1269.field_5814;

					StatsSignData parentData = tracker.getSignData(world.method_27983(), parentPos);
					if (parentData != null && "[StatsMod]".equalsIgnoreCase(parentData.getLine1())) {

						// A parent whose third line matches the rank pattern gets a copy of itself
						// with the next rank. This branch neither links the new sign to the parent
						// nor applies the follower and depth limits.
						Matcher digitMatcher = SignUpdateManager.DIGIT_RANK_PATTERN.matcher(parentData.getLine3());
						if (digitMatcher.matches()) {
							try {
								int currentRank = Integer.parseInt(digitMatcher.group(1));
								// For example, if group 1 captures "3", the new sign's third line
								// becomes "#4" and all other fields are copied from the parent. A
								// captured number too large for int triggers the
								// NumberFormatException branch.
								int newRank = currentRank + 1;
								StatsSignData newDigitSignData = new StatsSignData(parentData.getLine1(), parentData.getLine2(), "#" + newRank, parentData.getLine4(), parentData.isGlowing(), parentData.getCommand());
								tracker.addSign(world, sign.method_11016(), newDigitSignData);
								SignUpdateManager.updateSignFromData(sign, newDigitSignData, world.method_8503());
								serverPlayer.method_7353(class_2561.method_43470("§aCreated next digit sign (#" + newRank + ") in sequence."), true);
								return class_1269.field_5812;
							} catch (NumberFormatException e) {
								serverPlayer.method_7353(class_2561.method_43470("§cCould not parse rank from parent sign."), true);
								return class_1269.field_5814;
							}
						} else {
							// A parent may have at most 5 children, and the chain depth measured
							// from the parent must stay below 30.
							if (parentData.getChildren().size() >= 5) {
								serverPlayer.method_7353(class_2561.method_43470("§cMaster sign has max followers (5)."), true);
								return class_1269.field_5814;
							}
							if (tracker.getChainDepth(world.method_27983(), parentPos) >= 30) {
								serverPlayer.method_7353(class_2561.method_43470("§cSign chain has reached max depth (30)."), true);
								return class_1269.field_5814;
							}
							StatsSignData followerData = new StatsSignData("[StatsMod]", line2, "", "", false, "");
							tracker.addSign(world, sign.method_11016(), followerData);
							tracker.linkSigns(world, sign.method_11016(), parentPos);
							// When the parent's block entity is still present, it is redrawn from
							// its own data; otherwise only the new follower is drawn.
							if (world.method_8503() != null && world.method_8321(parentPos) instanceof class_2625 parentSign) {
								SignUpdateManager.updateSignFromData(parentSign, parentData, world.method_8503());
							} else {
								SignUpdateManager.updateSignFromData(sign, followerData, world.method_8503());
							}
							serverPlayer.method_7353(class_2561.method_43470("§aFollower sign linked!"), true);
							return class_1269.field_5812;
						}
					} else {
						serverPlayer.method_7353(class_2561.method_43470("§cNo master sign found for that path."), true);
						return class_1269.field_5814;
					}
				} else {
					class_8242 frontText = sign.method_49853();
					// The cast is valid because client-side worlds were already rejected at the
					// top of the handler.
					String initialCommand = SignUpdateManager.determineInitialCommandForSign(sign, (class_3218) world, line2, frontText.method_49859(2, false).getString());
					StatsSignData newData = new StatsSignData(frontText.method_49859(0, false).getString(), line2, frontText.method_49859(2, false).getString(), frontText.method_49859(3, false).getString(), false, initialCommand);

					// The data is validated before tracking, so an invalid layout never gets
					// stored.
					if (!SignUpdateManager.isDataValid(newData)) {
						serverPlayer.method_7353(class_2561.method_43470("§cInvalid StatsSign format."), true);
						return class_1269.field_5814;
					}
					tracker.addSign(world, sign.method_11016(), newData);
					SignUpdateManager.updateSignFromData(sign, newData, world.method_8503());
					serverPlayer.method_7353(class_2561.method_43470("§aMaster StatsSign created!"), true);
					return class_1269.field_5812;
				}
			} else if (currentData != null) {
				// When method_5715 is true, the player needs PERM_MODIFY_SIGN. If the check passes
				// and the held item is not the glow item, control falls through to the
				// pass-through result.
				if (serverPlayer.method_5715() && !checkPermission(source, PERM_MODIFY_SIGN, 2)) {
					serverPlayer.method_7353(class_2561.method_43470("§cYou cannot modify this StatsSign."), true);
					return class_1269.field_5814;
				}
				class_1799 heldStack = serverPlayer.method_5998(hand);
				if (heldStack.method_7909() == class_1802.field_28410) {
					if (!checkPermission(source, PERM_GLOW_SIGN, 1)) {
						serverPlayer.method_7353(class_2561.method_43470("§cYou cannot use glow ink on this sign."), true);
						return class_1269.field_5814;
					}
					// The glow flag is toggled on the stored data object directly; no separate
					// addSign call follows.
					currentData.setGlowing(!currentData.isGlowing());
					SignUpdateManager.updateSignFromData(sign, currentData, world.method_8503());
					return class_1269.field_5812;
				}

				// A stored command runs only when method_5715 is false and the command is not
				// empty, and it runs with the player's own command source.
				if (!serverPlayer.method_5715() && !currentData.getCommand().isEmpty()) {
					if (checkPermission(source, PERM_SIGN_COMMAND, 0)) {
						try {
							String rawCommand = currentData.getCommand().replace("%player%", serverPlayer.method_5477().getString());
							// For example, "/give %player% x" used by a player named Steve becomes
							// "give Steve x"; at most one leading slash is removed.
							String commandToExecute = rawCommand.startsWith("/") ? rawCommand.substring(1) : rawCommand;
							// This goes through the Brigadier dispatcher. Only
							// CommandSyntaxException is caught here; other failures propagate out
							// of the handler.
							serverPlayer.method_51469().method_8503().method_3734().method_9235().execute(commandToExecute, source);
							return class_1269.field_5812;
						} catch (CommandSyntaxException e) {
							LOGGER.warn("Failed to execute sign command: '{}' due to syntax error.", currentData.getCommand(), e);
							serverPlayer.method_7353(class_2561.method_43470("§cInvalid command on this sign."), true);
							return class_1269.field_5814;
						}
					} else {
						serverPlayer.method_7353(class_2561.method_43470("§cYou cannot use commands from this sign."), true);
						return class_1269.field_5814;
					}
				}
			}
			return class_1269.field_5811;
		});
	}

    /**
     * Helper to check if a player has permission to create a specific type of sign.
     * @param player The player attempting to create the sign.
     * @param text The front text of the sign.
     * @return true if the player is allowed to create the sign, false otherwise.
     */
    private boolean hasCreationPermission(class_3222 player, class_8242 text) {
        class_2168 source = player.method_64396();
        // The genre is lowercased so that "Player" and "PLAYER" both match the "player" case
        // below.
        String line2 = text.method_49859(1, false).getString().toLowerCase();
        String line3 = text.method_49859(2, false).getString();
        Matcher digitRankMatcher = SignUpdateManager.DIGIT_RANK_PATTERN.matcher(line3);

        // Determine if the sign is player-specific and if it's for the creator
        boolean isPlayerSpecific = !line3.isEmpty() && !digitRankMatcher.matches();
        // For example, a third line of "Alex" placed by a player named "alex" counts as
        // self-targeting.
        boolean isCreatorSelf = isPlayerSpecific && line3.equalsIgnoreCase(player.method_5477().getString());

        if (isPlayerSpecific) {
            // Case: "player" genre, self-targeting.
            if ("player".equals(line2)) {
                if (isCreatorSelf) {

                    // The "player" genre also accepts the profile nodes, while other genres accept
                    // only the self or others nodes.
                    return checkPermission(source, PERM_CREATE_SELF, 1) || checkPermission(source, PERM_CREATE_PROFILE, 1);
                }
                // Case: "player" genre, other-targeting.
                return checkPermission(source, PERM_CREATE_OTHERS, 2) || checkPermission(source, PERM_CREATE_PROFILES, 2);
            }

            // General case for other player-specific signs (e.g., [StatsMod] | miner | AnotherPlayer).
            if (isCreatorSelf) {
                return checkPermission(source, PERM_CREATE_SELF, 1);
            } else {
                return checkPermission(source, PERM_CREATE_OTHERS, 2);
            }
        }

        // Default case: Leaderboard or other non-player-specific sign.
        return checkPermission(source, PERM_CREATE_SIGN, 1);
    }

	private void populateKnownStatIdentifiers() {
		// The sets are cleared first, so calling this again replaces the known names instead of
		// adding duplicates.
		SignUpdateManager.KNOWN_GENRES.clear();
		SignUpdateManager.KNOWN_TYPES.clear();
		SignFormatsConfig genreConfig = configManager.getGenreConfig();
		if (genreConfig != null && genreConfig.formats != null) {
			// Keys starting with "default_" are skipped. For example, "miner" is added but
			// "default_genre" is not.
			genreConfig.formats.keySet().stream().filter(key -> !key.startsWith("default_")).forEach(SignUpdateManager::addKnownGenre);
		}
		SignFormatsConfig typeConfig = configManager.getTypeConfig();
		if (typeConfig != null && typeConfig.formats != null) {
			typeConfig.formats.keySet().stream().filter(key -> !key.startsWith("default_")).forEach(SignUpdateManager::addKnownType);
		}
	}

	// --- UTILITY METHODS AND PERMISSION LOGIC ---
	public static StatsSignsConfigManager getConfigManager() { return configManager; }
	public static MinecraftServer getServerInstance() { return serverInstance; }

	public static boolean checkPermission(class_2168 source, String permissionNode, int defaultOpLevel) {
		// This makes two lookups per check: the admin node first, then the requested node.
		if (checkPermissionInternal(source, PERM_ADMIN, 4)) {
			return true;
		}
		return checkPermissionInternal(source, permissionNode, defaultOpLevel);
	}

	private static boolean checkPermissionInternal(class_2168 source, String permissionNode, int defaultOpLevel) {
		if (!checkedForPermissionsApi) {
			try {
				// The lookup is reflective, so the mod still runs when the Permissions API is not
				// installed.
				Class<?> permissionsClass = Class.forName(PERMISSIONS_CLASS_NAME);
				// The exact parameter types must match the API's static check method, otherwise
				// NoSuchMethodException selects the fallback.
				permissionsCheckMethod = permissionsClass.getMethod("check", class_2172.class, String.class, int.class);
				LOGGER.info("Fabric Permissions API detected. Permission checks will be handled by it.");
			} catch (ClassNotFoundException e) {
				LOGGER.info("Fabric Permissions API not found. StatsSigns will use default OP-level checks.");
			} catch (NoSuchMethodException e) {
				LOGGER.error("Fabric Permissions API class was found, but its 'check' method has an unexpected structure. Falling back to OP-level checks.", e);
				permissionsCheckMethod = null;
			} catch (Exception e) {
				LOGGER.error("An unexpected error occurred while initializing the Fabric Permissions API check. Falling back to OP-level checks.", e);
				permissionsCheckMethod = null;
			} finally {
				// Set in finally so that every outcome, including an error, marks detection as
				// done and it is never retried.
				checkedForPermissionsApi = true;
			}
		}
		if (permissionsCheckMethod != null) {
			try {
				// invoke is passed null because check is called as a static method, and the boxed
				// result is unboxed to boolean.
				return (boolean) permissionsCheckMethod.invoke(null, source, permissionNode, defaultOpLevel);
			} catch (Exception e) {
				LOGGER.warn("The permission check for node '{}' via the Fabric Permissions API failed unexpectedly. Falling back to OP-level check.", permissionNode, e);
				// A failing API call falls back per call and logs a warning each time.
				return checkOpLevelFallback(source, defaultOpLevel);
			}
		}
		return checkOpLevelFallback(source, defaultOpLevel);
	}

	private static boolean checkOpLevelFallback(class_2168 source, int requiredLevel) {
		// Levels 0 to 4 map to their own constants, and any other value maps to a separate default
		// constant.
		class_12096 levelConstant = switch (requiredLevel) {
			case 3 -> class_12086.field_63184;
			case 2 -> class_12086.field_63183;
			case 1 -> class_12086.field_63182;
			case 4 -> class_12086.field_63185;
			case 0 ->class_12096.field_63207;
			default -> class_12096.field_63208;
		};
        // Permission is granted when combining the source's method_75037 value with the level
        // constant through method_75034 gives a value equal to the original.
        return source.method_75037().equals(source.method_75037().method_75034(levelConstant));
	}
}
