package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerCommandSource: a player or the console, with its permissions. */
public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final String name;
    private final class_12096 permissions;

    public class_2168(MinecraftServer server, class_3222 player, String name, class_12096 permissions) {
        this.server = server;
        this.player = player;
        this.name = name;
        this.permissions = permissions;
    }

    public MinecraftServer method_9211() { return server; }

    /**
     * Sends the message unstyled, while Minecraft shows error messages in red.
     */
    public void method_9213(class_2561 message) { send(message); }

    public String method_9214() { return name; }

    /**
     * broadcastToOps is ignored here; in Minecraft it also relays the feedback to operators.
     */
    public void method_9226(Supplier<class_2561> feedbackSupplier, boolean broadcastToOps) { send(feedbackSupplier.get()); }

    public class_3222 method_44023() { return player; }

    public class_12096 method_75037() { return permissions; }

    private void send(class_2561 message) {
        if (player != null) {
            player.method_7353(message, false);
        } else {
            Main.print("", message);
        }
    }
}
