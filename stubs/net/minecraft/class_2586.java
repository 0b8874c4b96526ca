package net.minecraft;

/** Stand-in for Minecraft's BlockEntity: its world, position and block state. */
public abstract class class_2586 {
    private final class_2338 pos;
    private final class_2680 state;
    private class_1937 world;

    protected class_2586(class_2338 pos, class_2680 state) {
        this.pos = pos;
        this.state = state;
    }

    public class_1937 method_10997() { return world; }

    public void method_31662(class_1937 world) { this.world = world; }

    public class_2338 method_11016() { return pos; }

    public class_2680 method_11010() { return state; }

    /**
     * Does nothing here, while Minecraft's markDirty flags the chunk for saving.
     */
    public void method_5431() {
    }
}
