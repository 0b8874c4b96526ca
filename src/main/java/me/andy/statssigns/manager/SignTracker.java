/*
 * Keeps the registry of stats signs in memory, keyed first by world identifier and then by block
 * position, plus a reverse index from skull position to the sign that owns it, and stores the
 * registry as JSON. Each sign's data may name a parent sign and lists its child signs and linked
 * skulls, which form chains that getChainDepth walks. load must run before save, because load is
 * the only place the save path is set. The skull index is never written out; load rebuilds it from
 * each sign's skull list. GlobalSignUpdater reads the per-world maps through getSignsForWorld.
 */
package me.andy.statssigns.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.andy.statssigns.Statssigns;
import me.andy.statssigns.util.BlockPosAdapter;
import me.andy.statssigns.util.IdentifierAdapter;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Manages the central data map for all registered stats signs.
 * This class is responsible for storing, retrieving, and persisting sign data.
 * It uses a singleton pattern for easy access from anywhere in the mod.
 */
public class SignTracker {

    /**
     * Stored state of one registered sign: its four text lines, glow flag, command, an optional
     * parent position, and the positions of child signs and skulls. The list getters and the
     * add/remove methods all allow a null list, such as one left null by deserialization.
     */
    public static class StatsSignData {
        private String line1;
        private String line2; // stat
        private String line3; // playerName / rank
        private String line4;
        private boolean glowing;
        private String command;

        /**
         * Null marks the head of a chain, where getChainDepth stops.
         */
        @Nullable private class_2338 parent;
        private List<class_2338> children;
        private List<class_2338> skulls;

        public StatsSignData() {
            this.children = new ArrayList<>();
            this.skulls = new ArrayList<>();
        }

        public StatsSignData(String line1, String line2, String line3, String line4, boolean glowing, String command) {
            this.line1 = line1;
            this.line2 = line2;
            this.line3 = line3;
            this.line4 = line4;
            this.glowing = glowing;
            this.command = command;
            this.parent = null;
            this.children = new ArrayList<>();
            this.skulls = new ArrayList<>();
        }

        public String getLine1() {
            return line1;
        }
        public String getLine2() {
            return line2;
        }
        public String getLine3() {
            return line3;
        }
        public String getLine4() {
            return line4;
        }
        public boolean isGlowing() {
            return glowing;
        }
        public String getCommand() {
            return command;
        }
        @Nullable public class_2338 getParent() {
            return parent;
        }
        /**
         * Returns the stored list itself, so changes made through it change the sign's data; a
         * null list gives an immutable empty list instead.
         */
        public List<class_2338> getChildren() {
            return children == null ? Collections.emptyList() : children;
        }
        public List<class_2338> getSkulls() {
            return skulls == null ? Collections.emptyList() : skulls;
        }

        public void setGlowing(boolean glowing) {
            this.glowing = glowing;
        }

        public void setParent(@Nullable class_2338 parent) {
            this.parent = parent;
        }

        /**
         * Adds a position only if it is not already listed, so linking the same child twice leaves
         * a single entry.
         */
        public void addChild(class_2338 childPos) {
            if (this.children == null) {
                this.children = new ArrayList<>();
            }
            if (!this.children.contains(childPos)) {
                this.children.add(childPos);
            }
        }

        public void removeChild(class_2338 childPos) {
            if (this.children != null) {
                this.children.remove(childPos);
            }
        }

        public void addSkull(class_2338 skullPos) {
            if (this.skulls == null) {
                this.skulls = new ArrayList<>();
            }
            if (!this.skulls.contains(skullPos)) {
                this.skulls.add(skullPos);
            }
        }

        public void removeSkull(class_2338 skullPos) {
            if (this.skulls != null) {
                this.skulls.remove(skullPos);
            }
        }
    }

    private static final SignTracker INSTANCE = new SignTracker();
    /**
     * Both map levels use object keys (identifiers and positions), so complex map key
     * serialization is enabled and the two registered adapters control how those keys are written
     * and read back.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .enableComplexMapKeySerialization()
            .registerTypeAdapter(class_2338.class, new BlockPosAdapter())
            .registerTypeAdapter(class_2960.class, new IdentifierAdapter())
            .create();
    /**
     * Stays null until load runs; until then save logs a warning and writes nothing.
     */
    private Path savePath;

    /**
     * Outer and inner maps are both concurrent, and load copies parsed data into new concurrent
     * inner maps so this holds after loading too.
     */
    private final Map<class_2960, Map<class_2338, StatsSignData>> signsByWorld = new ConcurrentHashMap<>();
    /**
     * Global across worlds: only the skull position is the key, and the value is the sign position
     * without its world.
     */
    private final Map<class_2338, class_2338> skullToSignMap = new ConcurrentHashMap<>();

    private SignTracker() {}

    public static SignTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any existing entry at the same position. Skulls already listed in data are not
     * added to the skull index here.
     */
    public void addSign(class_1937 world, class_2338 pos, StatsSignData data) {
        class_2960 worldId = world.method_27983().method_29177();
        signsByWorld.computeIfAbsent(worldId, k -> new ConcurrentHashMap<>()).put(pos.method_10062(), data);
    }

    /**
     * Removes the sign from its parent's child list and drops its skulls from the skull index
     * before deleting the entry itself; nothing happens if the world has no registered signs.
     */
    public void removeSign(class_1937 world, class_2338 pos) {
        class_2960 worldId = world.method_27983().method_29177();
        Map<class_2338, StatsSignData> signs = signsByWorld.get(worldId);
        if (signs != null) {
            StatsSignData data = signs.get(pos);
            if (data != null) {
                if (data.getParent() != null) {
                    StatsSignData parentData = getSignData(world.method_27983(), data.getParent());
                    if (parentData != null) {
                        parentData.removeChild(pos);
                    }
                }
                if (data.getSkulls() != null) {
                    data.getSkulls().forEach(skullToSignMap::remove);
                }
            }
            signs.remove(pos);
        }
    }

    @Nullable
    public StatsSignData getSignData(class_5321<class_1937> worldKey, class_2338 pos) {
        Map<class_2338, StatsSignData> worldSigns = signsByWorld.get(worldKey.method_29177());
        // Null both when the world has no registered signs and when the position is not
        // registered.
        return worldSigns != null ? worldSigns.get(pos) : null;
    }

    @Nullable
    public class_2338 getSignForSkull(class_2338 skullPos) {
        return skullToSignMap.get(skullPos);
    }

    public Map<class_2338, StatsSignData> getSignsForWorld(class_5321<class_1937> worldKey) {
        // Returns the live inner map, or an immutable empty map for a world with no signs.
        return signsByWorld.getOrDefault(worldKey.method_29177(), Collections.emptyMap());
    }

    /**
     * Counts parent hops up to the chain head. Example: A with parent B, and B with parent C,
     * where C has no parent, gives 2. A parent that is not registered still counts as one hop and
     * then ends the walk.
     */
    public int getChainDepth(class_5321<class_1937> worldKey, class_2338 pos) {
        int depth = 0;
        class_2338 currentPos = pos;
        StatsSignData currentData = getSignData(worldKey, currentPos);

        // Depth is checked before it is incremented, so the result never exceeds 32; a cycle such
        // as A to B to A returns 32 instead of looping forever.
        while (currentData != null && currentData.getParent() != null && depth <= 31) {
            currentPos = currentData.getParent();
            currentData = getSignData(worldKey, currentPos);
            depth++;
        }
        return depth;
    }

    /**
     * Silently does nothing unless both signs are registered in this world.
     */
    public void linkSigns(class_1937 world, class_2338 childPos, class_2338 parentPos) {
        StatsSignData childData = getSignData(world.method_27983(), childPos);
        StatsSignData parentData = getSignData(world.method_27983(), parentPos);

        if (childData != null && parentData != null) {
            childData.setParent(parentPos.method_10062());
            parentData.addChild(childPos.method_10062());
        }
    }

    /**
     * A position alone does not name a world, so the first world in the server's iteration order
     * with a registered sign at signPos receives the skull. If no world has one, nothing is
     * recorded.
     */
    public void linkSkull(MinecraftServer server, class_2338 skullPos, class_2338 signPos) {
        for (class_3218 world : server.method_3738()) {
            StatsSignData signData = getSignData(world.method_27983(), signPos);
            if (signData != null) {
                signData.addSkull(skullPos.method_10062());
                skullToSignMap.put(skullPos.method_10062(), signPos.method_10062());
                return;
            }
        }
    }

    /**
     * Removing the index entry comes first; a skull that is not indexed leaves every sign's skull
     * list as it is.
     */
    public void unlinkSkull(MinecraftServer server, class_2338 skullPos) {
        class_2338 signPos = skullToSignMap.remove(skullPos);
        if (signPos != null) {
            for (class_3218 world : server.method_3738()) {
                StatsSignData signData = getSignData(world.method_27983(), signPos);
                if (signData != null) {
                    signData.removeSkull(skullPos);
                    return;
                }
            }
        }
    }

    /**
     * Resolves data/statssigns.json against the directory the server returns for
     * class_5218.field_24188. A missing file or a null parse result leaves the current maps
     * unchanged. Any exception clears both maps, so the next save overwrites the unreadable file
     * with the data collected since.
     */
    public void load(MinecraftServer server) {
        this.savePath = server.method_27050(class_5218.field_24188).resolve("data/statssigns.json");
        Statssigns.LOGGER.info("Attempting to load stat signs from: {}", savePath);

        if (!Files.exists(savePath)) {
            Statssigns.LOGGER.info("No existing stat signs data file found. Skipping load.");
            return;
        }

        try (FileReader reader = new FileReader(savePath.toFile())) {
            // The anonymous TypeToken subclass captures the nested generic type, so Gson builds
            // the maps with the right key and value types.
            Type type = new TypeToken<Map<class_2960, Map<class_2338, StatsSignData>>>() {}.getType();
            Map<class_2960, Map<class_2338, StatsSignData>> loadedData = GSON.fromJson(reader, type);

            if (loadedData != null) {
                // Clearing happens only after parsing succeeded, so a parse that throws never gets
                // here with half-loaded data.
                signsByWorld.clear();
                skullToSignMap.clear();
                loadedData.forEach((worldId, signs) -> {
                    Map<class_2338, StatsSignData> worldSigns = signsByWorld.computeIfAbsent(worldId, k -> new ConcurrentHashMap<>());
                    signs.forEach((pos, data) -> {
                        // Null lists are replaced so that the getters return the stored, mutable
                        // lists.
                        if (data.children == null) {
                            data.children = new ArrayList<>();
                        }
                        if (data.skulls == null) {
                            data.skulls = new ArrayList<>();
                        }
                        worldSigns.put(pos, data);
                        // If two signs list the same skull, the sign processed later owns it in
                        // the index.
                        data.getSkulls().forEach(skullPos -> skullToSignMap.put(skullPos, pos));
                    });
                });
                long totalSigns = signsByWorld.values().stream().mapToLong(Map::size).sum();
                Statssigns.LOGGER.info("Successfully loaded {} stat signs and {} tracked skulls from {}.", totalSigns, skullToSignMap.size(), savePath);
            }
        } catch (Exception e) {
            Statssigns.LOGGER.error("Failed to load stat signs data from {}. It might be corrupt. A new file will be created on save.", savePath, e);
            this.signsByWorld.clear();
            this.skullToSignMap.clear();
        }
    }

    /**
     * Writes only signsByWorld, replacing the whole file; only IOException is caught here.
     */
    public void save() {
        if (savePath == null) {
            Statssigns.LOGGER.warn("Save path is null, cannot save stat signs data.");
            return;
        }
        try {
            // Creates the data directory if needed; an existing directory is not an error.
            Files.createDirectories(savePath.getParent());
            try (FileWriter writer = new FileWriter(savePath.toFile())) {
                GSON.toJson(this.signsByWorld, writer);
                long totalSigns = signsByWorld.values().stream().mapToLong(Map::size).sum();
                Statssigns.LOGGER.info("Successfully saved {} stat signs to {}.", totalSigns, savePath);
            }
        } catch (IOException e) {
            Statssigns.LOGGER.error("Failed to save stat signs data to {}.", savePath, e);
        }
    }
}
