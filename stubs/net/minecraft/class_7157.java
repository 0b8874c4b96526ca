package net.minecraft;

/** Stand-in for Minecraft's CommandRegistryAccess (only passed along). */
public interface class_7157 extends class_7225.class_7874 {
}
