package net.minecraft;

import java.util.Objects;

/** Stand-in for Minecraft's BlockPos (Vec3i merged in): an immutable block position with value equality. */
public class class_2338 {
    private final int x;
    private final int y;
    private final int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() { return x; }

    public int method_10264() { return y; }

    public int method_10260() { return z; }

    public class_2338 method_10062() { return this; }

    public class_2338 method_10084() { return method_10069(0, 1, 0); }

    public class_2338 method_10074() { return method_10069(0, -1, 0); }

    public class_2338 method_10093(class_2350 direction) { return method_10069(direction.offsetX, 0, direction.offsetZ); }

    public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(x + dx, y + dy, z + dz); }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2338 pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() { return Objects.hash(x, y, z); }

    /**
     * Gives space-separated coordinates such as 1 64 -3, whereas Minecraft gives a labelled form
     * like BlockPos{x=1, y=64, z=-3}.
     */
    @Override
    public String toString() { return x + " " + y + " " + z; }
}
