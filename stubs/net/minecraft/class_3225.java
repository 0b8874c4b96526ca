package net.minecraft;

/** Stand-in for Minecraft's ServerPlayerInteractionManager: breaking a block. */
public class class_3225 {
    public class_3222 field_14008;

    public class_3225(class_3222 player) { this.field_14008 = player; }

    /**
     * No game-mode, permission or drop checks, unlike Minecraft.
     */
    public boolean method_14266(class_2338 pos) {
        class_3218 world = field_14008.method_51469();
        class_2680 state = world.method_8320(pos);
        state.method_26204().method_9576(world, pos, state, field_14008);
        return world.method_8651(pos, false, field_14008);
    }
}
