package net.minecraft;

/** Stand-in for Minecraft's Registries: the entity-type registry with a few vanilla entries and their spawn groups. */
public class class_7923 {
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>();

    static {
        for (String id : new String[]{"zombie", "skeleton", "creeper", "spider", "enderman"}) {
            field_41177.register(id, new class_1299<>(class_1311.field_6302));
        }
        for (String id : new String[]{"sheep", "cow", "pig", "chicken"}) {
            field_41177.register(id, new class_1299<>(class_1311.field_6294));
        }
        field_41177.register("squid", new class_1299<>(class_1311.field_6300));
        field_41177.register("bat", new class_1299<>(class_1311.field_6303));
        field_41177.register("cod", new class_1299<>(class_1311.field_24460));
    }
}
