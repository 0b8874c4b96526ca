package net.minecraft;

/** Stand-in for Minecraft's HorizontalFacingBlock: only its FACING property. */
public abstract class class_2383 extends class_2248 {
    public static final class_2769<class_2350> field_11177 = new class_2769<>("facing");

    protected class_2383(String name) { super(name); }
}
