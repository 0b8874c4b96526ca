package net.minecraft;

/** Stand-in for Minecraft's DyeColor: only the color signs start with. */
public enum class_1767 {
    field_7963 // BLACK
}
