package net.minecraft;

/** Stand-in for Minecraft's LeveledPermissionPredicate: the op levels 1 to 4. */
public interface class_12086 extends class_12096 {
    class_12086 field_63182 = new Level(1);
    class_12086 field_63183 = new Level(2);
    class_12086 field_63184 = new Level(3);
    class_12086 field_63185 = new Level(4);

    record Level(int level) implements class_12086 {
    }
}
