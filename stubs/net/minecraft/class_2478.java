package net.minecraft;

/** Stand-in for Minecraft's AbstractSignBlock: every sign holds a sign block entity. */
public abstract class class_2478 extends class_2248 {
    protected class_2478(String name) { super(name); }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_2625(pos, state); }
}
