package net.minecraft;

/** Stand-in for Minecraft's RegistryKey: here only world keys, compared by their identifier. */
public final class class_5321<T> {
    private final class_2960 value;

    public class_5321(class_2960 value) { this.value = value; }

    public class_2960 method_29177() { return value; }

    @Override
    public boolean equals(Object o) { return o instanceof class_5321<?> key && key.value.equals(value); }

    @Override
    public int hashCode() { return value.hashCode(); }
}
