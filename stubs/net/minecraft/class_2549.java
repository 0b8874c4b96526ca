package net.minecraft;

/** Stand-in for Minecraft's WallSkullBlock, facing like a wall sign. */
public class class_2549 extends class_2190 {
    public static final class_2769<class_2350> field_11724 = class_2383.field_11177;

    public class_2549(String name) { super(name); }
}
