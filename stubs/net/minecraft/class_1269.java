package net.minecraft;

/** Stand-in for Minecraft's ActionResult. */
public enum class_1269 {
    field_5812(true),  // SUCCESS
    field_5811(false), // PASS
    field_5814(false); // FAIL

    private final boolean accepted;

    class_1269(boolean accepted) { this.accepted = accepted; }

    public boolean method_23665() { return accepted; }
}
