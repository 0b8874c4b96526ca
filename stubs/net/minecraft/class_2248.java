package net.minecraft;

import java.util.Map;

/** Stand-in for Minecraft's Block: a name, a default state and, for some blocks, a block entity. */
public class class_2248 {
    private final String name;

    public class_2248(String name) { this.name = name; }

    /**
     * A new state each call, unlike Minecraft, which returns one shared default state.
     */
    public class_2680 method_9564() { return new class_2680(this, Map.of()); }

    public class_2586 method_10123(class_2338 pos, class_2680 state) { return null; }

    public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) { return state; }

    @Override
    public String toString() { return name; }
}
