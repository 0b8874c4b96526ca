package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerPlayerEntity: its server, UUID, permissions and the block it looks at. */
public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final UUID uuid;
    private final class_12096 permissions;
    public final class_3225 interactionManager = new class_3225(this);
    private class_2338 lookingAt;

    public class_3222(MinecraftServer server, String name, UUID uuid, class_12096 permissions) {
        super(name);
        this.server = server;
        this.uuid = uuid;
        this.permissions = permissions;
    }

    public UUID getUuid() { return uuid; }

    public class_2168 method_64396() { return new class_2168(server, this, method_5477().getString(), permissions); }

    public class_3218 method_51469() { return server.getOverworld(); }

    public void lookAt(class_2338 pos) { this.lookingAt = pos; }

    /**
     * Ignores its arguments and hits only the position set by lookAt when that block is not air;
     * Minecraft traces the player's line of sight.
     */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        boolean hit = lookingAt != null && method_51469().method_8320(lookingAt).method_26204() != class_2246.field_10124;
        return new class_3965(hit ? class_239.class_240.field_1332 : class_239.class_240.field_1333, lookingAt);
    }
}
