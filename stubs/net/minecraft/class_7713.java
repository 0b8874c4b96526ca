package net.minecraft;

/** Stand-in for Minecraft's HangingSignBlock. */
public class class_7713 extends class_2478 {
    public class_7713(String name) { super(name); }
}
