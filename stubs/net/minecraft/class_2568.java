package net.minecraft;

/** Stand-in for Minecraft's HoverEvent: only show_text. */
public interface class_2568 {
    record class_10613(class_2561 value) implements class_2568 {
        @Override
        public String toString() { return "show_text " + value.getString(); }
    }
}
