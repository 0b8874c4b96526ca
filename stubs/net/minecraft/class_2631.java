package net.minecraft;

/** Stand-in for Minecraft's SkullBlockEntity: its owner. */
public class class_2631 extends class_2586 {
    private class_9296 field_12087;

    public class_2631(class_2338 pos, class_2680 state) { super(pos, state); }

    public class_9296 getOwner() { return field_12087; }
}
