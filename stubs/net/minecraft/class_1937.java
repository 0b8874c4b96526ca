package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's World: block states and block entities by position, all loaded. */
public class class_1937 {
    private final MinecraftServer server;
    private final class_5321<class_1937> registryKey;
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();

    protected class_1937(MinecraftServer server, class_5321<class_1937> registryKey) {
        this.server = server;
        this.registryKey = registryKey;
    }

    public boolean method_8608() { return false; }

    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    public class_2680 method_8320(class_2338 pos) { return states.getOrDefault(pos, class_2246.field_10124.method_9564()); }

    public class_5321<class_1937> method_27983() { return registryKey; }

    public MinecraftServer method_8503() { return server; }

    /**
     * Always true in this stub; Minecraft returns false where the chunk holding the position is
     * not loaded.
     */
    public boolean method_22340(class_2338 pos) { return true; }

    /**
     * Ignores the flags and always returns true, unlike Minecraft, which returns false when
     * nothing changes.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        states.put(pos, state);
        blockEntities.remove(pos);
        class_2586 blockEntity = state.method_26204().method_10123(pos, state);
        if (blockEntity != null) {
            blockEntity.method_31662(this);
            blockEntities.put(pos, blockEntity);
        }
        return true;
    }

    public boolean method_8651(class_2338 pos, boolean drop, class_1297 breakingEntity) {
        blockEntities.remove(pos);
        return states.remove(pos) != null;
    }

    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }
}
