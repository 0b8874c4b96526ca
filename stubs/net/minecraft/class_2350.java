package net.minecraft;

/** Stand-in for Minecraft's Direction, horizontal ones only: offsets, opposites and yaw (south 0, west 90, north 180, east 270). */
public enum class_2350 {
    field_11035(0, 1),
    field_11039(-1, 0),
    field_11043(0, -1),
    field_11034(1, 0);

    final int offsetX;
    final int offsetZ;

    class_2350(int offsetX, int offsetZ) {
        this.offsetX = offsetX;
        this.offsetZ = offsetZ;
    }

    public class_2350 method_10153() { return values()[(ordinal() + 2) % 4]; }

    public static class_2350 method_10150(double yaw) { return values()[(int) Math.floor(yaw / 90.0 + 0.5) & 3]; }
}
