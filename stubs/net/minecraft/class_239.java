package net.minecraft;

/** Stand-in for Minecraft's HitResult. */
public abstract class class_239 {
    public abstract class_240 method_17783();

    /**
     * Lacks Minecraft's ENTITY type.
     */
    public enum class_240 {
        field_1333, // MISS
        field_1332  // BLOCK
    }
}
