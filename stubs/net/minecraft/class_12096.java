package net.minecraft;

/** Stand-in for Minecraft's PermissionPredicate (permission set): ALL, NONE and op levels; method_75034 is the union. */
public interface class_12096 {
    class_12096 field_63208 = new class_12096() {};
    class_12096 field_63207 = new class_12096() {};

    default class_12096 method_75034(class_12096 other) {
        if (this == field_63208 || other == field_63207) return this;
        if (other == field_63208 || this == field_63207) return other;
        return ((class_12086.Level) this).level() >= ((class_12086.Level) other).level() ? this : other;
    }
}
