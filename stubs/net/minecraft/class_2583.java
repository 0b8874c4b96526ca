package net.minecraft;

import java.util.EnumSet;
import java.util.Set;

/** Stand-in for Minecraft's Style: color, modifiers, click and hover events; immutable. */
public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, EnumSet.noneOf(class_124.class), null, null);
    private final class_5251 color;
    private final Set<class_124> modifiers;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;

    private class_2583(class_5251 color, Set<class_124> modifiers, class_2558 clickEvent, class_2568 hoverEvent) {
        this.color = color;
        this.modifiers = modifiers;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public class_2583 method_10977(class_124 formatting) {
        // Keeps only the RGB value, while Minecraft's formatting colors also carry the
        // formatting's name.
        return method_27703(class_5251.method_27717(formatting.colorValue));
    }

    public class_2583 method_27706(class_124 formatting) {
        if (formatting == class_124.RESET) return field_24360;
        if (formatting.method_543()) return method_10977(formatting);
        Set<class_124> newModifiers = EnumSet.copyOf(modifiers);
        newModifiers.add(formatting);
        return new class_2583(color, newModifiers, clickEvent, hoverEvent);
    }

    public class_2583 method_27703(class_5251 color) { return new class_2583(color, modifiers, clickEvent, hoverEvent); }

    public class_2583 method_10949(class_2568 hoverEvent) { return new class_2583(color, modifiers, clickEvent, hoverEvent); }

    public class_2583 method_10958(class_2558 clickEvent) { return new class_2583(color, modifiers, clickEvent, hoverEvent); }

    public class_2558 getClickEvent() { return clickEvent; }

    public class_2568 getHoverEvent() { return hoverEvent; }
}
