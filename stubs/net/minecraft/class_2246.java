package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's Blocks: air and the blocks the stand-in console can place, by name. */
public class class_2246 {
    public static final class_2248 field_10124 = new class_2248("air");
    public static final Map<String, class_2248> BY_NAME = new LinkedHashMap<>();

    static {
        for (class_2248 block : new class_2248[]{
                new class_2248("stone"), new class_2508("oak_sign"), new class_2551("oak_wall_sign"),
                new class_7713("oak_hanging_sign"), new class_7715("oak_wall_hanging_sign"),
                new class_2484("skeleton_skull"), new class_2549("skeleton_wall_skull"), new class_2435("player_head")}) {
            BY_NAME.put(block.toString(), block);
        }
    }
}
