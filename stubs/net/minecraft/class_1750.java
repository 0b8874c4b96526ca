package net.minecraft;

/** Stand-in for Minecraft's ItemPlacementContext (ItemUsageContext merged in); carries the state to place. */
public class class_1750 {
    private final class_1657 player;
    private final class_1937 world;
    private final class_2338 pos;
    private final class_2680 placementState;

    public class_1750(class_1657 player, class_1937 world, class_2338 pos, class_2680 placementState) {
        this.player = player;
        this.world = world;
        this.pos = pos;
        this.placementState = placementState;
    }

    public class_1657 method_8036() { return player; }

    public class_1937 method_8045() { return world; }

    public class_2338 method_8037() { return pos; }

    public class_2680 getPlacementState() { return placementState; }
}
