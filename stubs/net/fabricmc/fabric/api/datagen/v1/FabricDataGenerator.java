package net.fabricmc.fabric.api.datagen.v1;

/** Stand-in for Fabric API's FabricDataGenerator (never run here). */
public class FabricDataGenerator {
    public void createPack() {
    }
}
