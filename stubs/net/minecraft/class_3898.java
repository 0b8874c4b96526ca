package net.minecraft;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

/** Stand-in for Minecraft's ServerChunkLoadingManager: only the field the accessor mixin names. */
public class class_3898 {
    private volatile Long2ObjectLinkedOpenHashMap<class_3193> field_17220 = new Long2ObjectLinkedOpenHashMap<>();
}
