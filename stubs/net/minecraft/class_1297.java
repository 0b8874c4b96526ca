package net.minecraft;

/** Stand-in for Minecraft's Entity (LivingEntity merged in): a name and the sneaking flag. */
public class class_1297 {
    private final String name;
    private boolean sneaking;

    protected class_1297(String name) { this.name = name; }

    public class_2561 method_5477() { return class_2561.method_43470(name); }

    public boolean method_5715() { return sneaking; }

    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }
}
