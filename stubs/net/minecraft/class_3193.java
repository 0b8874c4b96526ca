package net.minecraft;

/** Stand-in for Minecraft's ChunkHolder (only named as a type). */
public class class_3193 {
}
