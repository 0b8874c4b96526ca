package net.minecraft;

/** Stand-in for Minecraft's SkullBlock (standing skull), rotated like a standing sign. */
public class class_2484 extends class_2190 {
    public static final class_2769<Integer> field_11505 = class_2508.field_11559;

    public class_2484(String name) { super(name); }
}
