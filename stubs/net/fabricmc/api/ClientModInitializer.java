package net.fabricmc.api;

/** Stand-in for Fabric Loader's client entrypoint type (not run on a dedicated server). */
public interface ClientModInitializer {
    void onInitializeClient();
}
