package net.minecraft;

/** Stand-in for Minecraft's AbstractSkullBlock: every skull holds a skull block entity. */
public abstract class class_2190 extends class_2248 {
    protected class_2190(String name) { super(name); }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_2631(pos, state); }
}
