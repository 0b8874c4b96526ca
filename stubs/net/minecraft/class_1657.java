package net.minecraft;

import net.minecraft.server.Main;

/** Stand-in for Minecraft's PlayerEntity: the item in the main hand; messages are printed to the console as "[to NAME] text". */
public class class_1657 extends class_1297 {
    private class_1799 mainHandStack = class_1799.field_8037;

    protected class_1657(String name) { super(name); }

    public void method_7353(class_2561 message, boolean overlay) { Main.print("[to " + method_5477().getString() + "] ", message); }

    public class_1799 method_5998(class_1268 hand) { return mainHandStack; }

    public void setMainHandStack(class_1799 stack) { this.mainHandStack = stack; }
}
