package net.minecraft;

/** Stand-in for Minecraft's WallHangingSignBlock. */
public class class_7715 extends class_2478 {
    public class_7715(String name) { super(name); }
}
