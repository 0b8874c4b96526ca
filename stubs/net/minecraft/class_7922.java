package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's DefaultedRegistry: entries by identifier. */
public class class_7922<T> {
    private final Map<class_2960, T> entries = new HashMap<>();

    void register(String id, T entry) { entries.put(class_2960.method_12829(id), entry); }

    public boolean method_10250(class_2960 id) { return entries.containsKey(id); }

    /**
     * Null for an unknown id, where Minecraft's defaulted registry returns its default entry.
     */
    public T method_63535(class_2960 id) { return entries.get(id); }
}
