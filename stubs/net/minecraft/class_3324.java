package net.minecraft;

import java.util.Collection;
import java.util.UUID;

/** Stand-in for Minecraft's PlayerManager: the online players, found by UUID. */
public class class_3324 {
    private final Collection<class_3222> players;

    public class_3324(Collection<class_3222> players) { this.players = players; }

    public class_3222 method_14602(UUID uuid) {
        return players.stream().filter(player -> player.getUuid().equals(uuid)).findFirst().orElse(null);
    }
}
