package net.minecraft;

/** Stand-in for Minecraft's PlayerSkullBlock (player head). */
public class class_2435 extends class_2484 {
    public class_2435(String name) { super(name); }
}
