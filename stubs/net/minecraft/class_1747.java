package net.minecraft;

/** Stand-in for Minecraft's BlockItem: places its block where there is air. */
public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block) { this.block = block; }

    public class_2248 method_7711() { return block; }

    public class_1269 method_7712(class_1750 context) {
        class_1937 world = context.method_8045();
        if (world.method_8320(context.method_8037()).method_26204() != class_2246.field_10124) {
            return class_1269.field_5814;
        }
        world.method_8652(context.method_8037(), context.getPlacementState(), 3);
        return class_1269.field_5812;
    }
}
