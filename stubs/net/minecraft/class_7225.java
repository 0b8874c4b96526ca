package net.minecraft;

/** Stand-in for Minecraft's RegistryWrapper (only named as a type). */
public interface class_7225 {
    interface class_7874 {
    }
}
