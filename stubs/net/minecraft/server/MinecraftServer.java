package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_12086;
import net.minecraft.class_12096;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7157;
import net.minecraft.class_7497;

/**
 * Stand-in for Minecraft's dedicated server: one world saved under world/, the online players, a profile cache of
 * the players that have joined, the command manager, and the Fabric lifecycle and tick events.
 */
public class MinecraftServer implements Executor {
    private final class_3218 overworld = new class_3218(this, new class_5321<class_1937>(class_2960.method_12829("minecraft:overworld")));
    private final Map<String, class_3222> players = new LinkedHashMap<>();
    private final Map<UUID, GameProfile> profileCache = new LinkedHashMap<>();
    private final class_7497 apiServices = new class_7497((names, callback) -> {
        for (String name : names) {
            findProfile(name).ifPresentOrElse(profile -> callback.onProfileLookupSucceeded(profile.name(), profile.id()),
                    () -> callback.onProfileLookupFailed(name, new IllegalStateException("Unknown player " + name)));
        }
    }, new class_7497.ProfileResolver() {
        @Override
        public Optional<GameProfile> method_73289(String name) { return findProfile(name); }

        @Override
        public Optional<GameProfile> method_73290(UUID id) { return Optional.ofNullable(profileCache.get(id)); }
    });
    private class_2170 commandManager;

    public void start() {
        commandManager = new class_2170(class_2170.class_5364.field_25420, new class_7157() {});
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /**
     * Fires only END_SERVER_TICK, unlike Minecraft: no world is ticked and START_SERVER_TICK never
     * fires.
     */
    public void tick() { ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this); }

    /**
     * Fires only SERVER_STOPPING: nothing is saved and SERVER_STOPPED never fires.
     */
    public void stop() { ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this); }

    public class_3222 join(String name, int opLevel) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_12096 permissions = switch (opLevel) {
            case 1 -> class_12086.field_63182;
            case 2 -> class_12086.field_63183;
            case 3 -> class_12086.field_63184;
            case 4 -> class_12086.field_63185;
            default -> class_12096.field_63207;
        };
        class_3222 player = new class_3222(this, name, uuid, permissions);
        players.put(name, player);
        profileCache.put(uuid, new GameProfile(uuid, name));
        return player;
    }

    public class_3222 getPlayer(String name) {
        class_3222 player = players.get(name);
        if (player == null) throw new IllegalArgumentException("No player named " + name + " is online");
        return player;
    }

    private Optional<GameProfile> findProfile(String name) {
        return profileCache.values().stream().filter(profile -> profile.name().equalsIgnoreCase(name)).findFirst();
    }

    public class_3218 getOverworld() { return overworld; }

    public Iterable<class_3218> method_3738() { return List.of(overworld); }

    public Path method_27050(class_5218 savePath) { return Path.of("world").resolve(savePath.getRelativePath()).normalize(); }

    public class_2170 method_3734() { return commandManager; }

    public class_2168 method_3739() { return new class_2168(this, null, "Server", class_12096.field_63208); }

    public class_3324 method_3760() { return new class_3324(players.values()); }

    public String[] method_3858() { return players.keySet().toArray(new String[0]); }

    public class_7497 method_73550() { return apiServices; }

    /**
     * Runs the task at once on the caller's thread, while Minecraft's server queues tasks from
     * other threads for its own thread.
     */
    @Override
    public void execute(Runnable task) { task.run(); }
}
