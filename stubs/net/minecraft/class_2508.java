package net.minecraft;

/** Stand-in for Minecraft's SignBlock. */
public class class_2508 extends class_2478 {
    /**
     * This property has no range here, while Minecraft's rotation property allows only 0 to 15.
     */
    public static final class_2769<Integer> field_11559 = new class_2769<>("rotation");

    public class_2508(String name) { super(name); }
}
