package net.minecraft;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerWorld. */
public class class_3218 extends class_1937 {
    private final class_3215 chunkManager = new class_3215();

    public class_3218(MinecraftServer server, class_5321<class_1937> registryKey) { super(server, registryKey); }

    public class_3215 method_14178() { return chunkManager; }
}
