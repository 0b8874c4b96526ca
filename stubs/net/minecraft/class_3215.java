package net.minecraft;

/** Stand-in for Minecraft's ServerChunkManager: there are no clients to send block updates to. */
public class class_3215 {
    public void method_14128(class_2338 pos) {
    }
}
