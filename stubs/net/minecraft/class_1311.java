package net.minecraft;

/** Stand-in for Minecraft's SpawnGroup. */
public enum class_1311 {
    field_6302, // MONSTER
    field_6294, // CREATURE
    field_6303, // AMBIENT
    field_6300, // WATER_CREATURE
    field_24460 // WATER_AMBIENT
}
