package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's SignBlockEntity: front and back text, and the player editing it. */
public class class_2625 extends class_2586 {
    private class_8242 frontText = new class_8242();
    private class_8242 backText = new class_8242();
    private UUID editor;

    public class_2625(class_2338 pos, class_2680 state) { super(pos, state); }

    public class_8242 method_49853() { return frontText; }

    public class_8242 getBackText() { return backText; }

    public UUID method_11305() { return editor; }

    public void method_11306(UUID editor) { this.editor = editor; }

    public boolean method_49840(class_8242 text, boolean front) {
        if (front) {
            frontText = text;
        } else {
            backText = text;
        }
        // Always true here, while Minecraft returns false when the text is unchanged.
        return true;
    }
}
