package net.minecraft;

/** Stand-in for Minecraft's WallSignBlock. */
public class class_2551 extends class_2478 {
    public class_2551(String name) { super(name); }
}
