package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TreeSet;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2484;
import net.minecraft.class_239;
import net.minecraft.class_2508;
import net.minecraft.class_2549;
import net.minecraft.class_2551;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2586;
import net.minecraft.class_2625;
import net.minecraft.class_2631;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7713;
import net.minecraft.class_7715;
import net.minecraft.class_8242;

/**
 * Stand-in for the dedicated server's main class and its console: starts the server, then reads one action a line
 * from standard input (the table in shared/HOST.md) and prints what the server and the mod answer.
 */
public class Main {
    /**
     * Unlike Minecraft's Main, which parses launch options and runs the server loop, this reads
     * console actions on the calling thread until a stop line or the end of input.
     */
    public static void main(String[] args) throws IOException {
        MinecraftServer server = new MinecraftServer();
        server.start();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null && !line.trim().equals("stop")) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.strip());
            try {
                handle(server, line.stripLeading());
            } catch (RuntimeException e) {
                System.out.println("Console error: " + e);
            }
        }
        server.stop();
    }

    private static void handle(MinecraftServer server, String line) {
        // Only slash lines go to the command manager, and every other line here is a console
        // action, while Minecraft's console also runs commands typed without a slash.
        if (line.startsWith("/")) {
            server.method_3734().executeWithPrefix(server.method_3739(), line);
            return;
        }
        String[] words = line.split(" ");
        if (words[0].endsWith(":")) {
            class_3222 player = server.getPlayer(words[0].substring(0, words[0].length() - 1));
            server.method_3734().executeWithPrefix(player.method_64396(), line.substring(words[0].length()).trim());
            return;
        }
        switch (words[0]) {
            case "join" -> {
                class_3222 player = server.join(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                System.out.println(words[1] + " joined the game with UUID " + player.getUuid());
            }
            case "place" -> place(server.getPlayer(words[1]), pos(words, 2), class_2246.BY_NAME.get(words[5]), words.length > 6 ? words[6] : null);
            case "edit" -> edit(server.getPlayer(words[1]), pos(words, 2), words.length > 5 ? line.split(" ", 6)[5] : "");
            case "use" -> use(server.getPlayer(words[1]), pos(words, 2), Arrays.asList(words).subList(5, words.length).toArray(new String[0]));
            case "look" -> server.getPlayer(words[1]).lookAt(pos(words, 2));
            case "break" -> server.getPlayer(words[1]).interactionManager.method_14266(pos(words, 2));
            case "complete" -> {
                String partial = line.split(" ", 3)[2];
                server.method_3734().method_9235().getCompletionSuggestions(partial.startsWith("/") ? partial.substring(1) : partial,
                        server.getPlayer(words[1]).method_64396()).thenAccept(suggestions ->
                        System.out.println("Suggestions: " + String.join(", ", new TreeSet<>(suggestions.getList()))));
            }
            case "show" -> show(server, pos(words, 1));
            case "tick" -> {
                // The server ticks only when asked, not 20 times a second as in Minecraft.
                for (int i = Integer.parseInt(words[1]); i > 0; i--) server.tick();
            }
            default -> System.out.println("Unknown console action: " + words[0]);
        }
    }

    private static class_2338 pos(String[] words, int first) {
        return new class_2338(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
    }

    private static void place(class_3222 player, class_2338 pos, class_2248 block, String orientation) {
        if (block == null) throw new IllegalArgumentException("Unknown block");
        class_2680 state = block.method_9564();
        if (block instanceof class_2551 || block instanceof class_7715 || block instanceof class_2549) {
            state = state.with(class_2383.field_11177, class_2350.valueOf(facing(orientation == null ? "north" : orientation)));
        } else if (block instanceof class_2508 || block instanceof class_7713 || block instanceof class_2484) {
            state = state.with(class_2508.field_11559, orientation == null ? 0 : Integer.parseInt(orientation));
        }
        class_1747 item = new class_1747(block);
        player.setMainHandStack(new class_1799(item));
        if (!item.method_7712(new class_1750(player, player.method_51469(), pos, state)).method_23665()) {
            System.out.println("Could not place " + block + " at " + pos);
        }
    }

    private static String facing(String name) {
        return switch (name) {
            case "north" -> "field_11043";
            case "south" -> "field_11035";
            case "west" -> "field_11039";
            case "east" -> "field_11034";
            default -> throw new IllegalArgumentException("Unknown facing " + name);
        };
    }

    private static void edit(class_3222 player, class_2338 pos, String text) {
        if (!(player.method_51469().method_8321(pos) instanceof class_2625 sign)) throw new IllegalArgumentException("No sign at " + pos);
        String[] lines = Arrays.copyOf(text.split("\\|", -1), 4);
        class_2561[] messages = new class_2561[4];
        for (int i = 0; i < 4; i++) messages[i] = class_2561.method_43470(lines[i] == null ? "" : lines[i]);
        class_8242 old = sign.method_49853();
        sign.method_11306(player.getUuid());
        sign.method_49840(new class_8242(messages, messages, old.method_49872(), old.isGlowing()), true);
        sign.method_11306(null);
    }

    private static void use(class_3222 player, class_2338 pos, String[] options) {
        boolean sneak = options.length > 0 && options[0].equals("sneak");
        String item = options.length > (sneak ? 1 : 0) ? options[options.length - 1] : null;
        player.method_5660(sneak);
        player.setMainHandStack(item == null ? class_1799.field_8037 : new class_1799("glow_ink_sac".equals(item) ? class_1802.field_28410 : new class_1792()));
        UseBlockCallback.EVENT.invoker().interact(player, player.method_51469(), class_1268.field_5808, new class_3965(class_239.class_240.field_1332, pos));
        player.method_5660(false);
    }

    private static void show(MinecraftServer server, class_2338 pos) {
        class_2586 blockEntity = server.getOverworld().method_8321(pos);
        if (blockEntity instanceof class_2625 sign) {
            System.out.println("front: " + lines(sign.method_49853()));
            System.out.println("back: " + lines(sign.getBackText()));
            System.out.println("glowing: " + sign.method_49853().isGlowing());
        } else if (blockEntity instanceof class_2631 skull) {
            System.out.println("skull owner: " + (skull.getOwner() == null ? "none" : skull.getOwner().getGameProfile().name()));
        } else {
            System.out.println("block: " + server.getOverworld().method_8320(pos).method_26204());
        }
    }

    private static String lines(class_8242 text) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < 4; i++) result.append(i == 0 ? "" : " | ").append(text.method_49859(i, false).getString());
        return result.toString();
    }

    public static void print(String prefix, class_2561 text) {
        StringBuilder events = new StringBuilder();
        collectEvents(text, events);
        System.out.println(prefix + text.getString() + events);
    }

    private static void collectEvents(class_2561 text, StringBuilder events) {
        class_2583 style = text.method_10866();
        if (style.getHoverEvent() != null) events.append(" {hover: ").append(style.getHoverEvent()).append('}');
        if (style.getClickEvent() != null) events.append(" <click: ").append(style.getClickEvent()).append('>');
        text.method_10855().forEach(sibling -> collectEvents(sibling, events));
    }
}
