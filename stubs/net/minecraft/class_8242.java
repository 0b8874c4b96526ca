package net.minecraft;

/** Stand-in for Minecraft's SignText: four lines (plain and filtered), a dye color and the glow flag. */
public final class class_8242 {
    private final class_2561[] messages;
    private final class_2561[] filteredMessages;
    private final class_1767 color;
    private final boolean glowing;

    public class_8242() {
        this(emptyMessages(), emptyMessages(), class_1767.field_7963, false);
    }

    public class_8242(class_2561[] messages, class_2561[] filteredMessages, class_1767 color, boolean glowing) {
        this.messages = messages;
        this.filteredMessages = filteredMessages;
        this.color = color;
        this.glowing = glowing;
    }

    private static class_2561[] emptyMessages() {
        return new class_2561[]{class_2561.method_43473(), class_2561.method_43473(), class_2561.method_43473(), class_2561.method_43473()};
    }

    public class_2561 method_49859(int line, boolean filtered) { return method_49877(filtered)[line]; }

    public class_2561[] method_49877(boolean filtered) { return filtered ? filteredMessages : messages; }

    public class_1767 method_49872() { return color; }

    public boolean isGlowing() { return glowing; }
}
