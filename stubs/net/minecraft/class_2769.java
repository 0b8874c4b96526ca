package net.minecraft;

/** Stand-in for Minecraft's block state Property (its int and enum kinds are not told apart here). */
public class class_2769<T extends Comparable<T>> {
    private final String name;

    public class_2769(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
