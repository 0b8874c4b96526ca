package me.andy.statssigns.manager;

import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_2625;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * Handles the logic for performing a global update of all tracked signs.
 */
public class GlobalSignUpdater {

    /**
     * Finds and updates all tracked signs in all worlds on the server.
     * This is the main entry point for the global update operation.
     *
     * @param server The MinecraftServer instance.
     */
    public static void updateAllSigns(MinecraftServer server) {
        SignTracker tracker = SignTracker.getInstance();

        // Iterate through all worlds to find and update all registered signs.
        for (class_3218 world : server.method_3738()) {
            // Worlds with no tracked signs get an immutable empty map, so the inner loop simply
            // does nothing.
            Map<class_2338, SignTracker.StatsSignData> signsInWorld = tracker.getSignsForWorld(world.method_27983());

            for (Map.Entry<class_2338, SignTracker.StatsSignData> entry : signsInWorld.entrySet()) {
                class_2338 pos = entry.getKey();
                SignTracker.StatsSignData data = entry.getValue();

                // Ensure the chunk is loaded before trying to access the block entity.
                if (!world.method_22340(pos)) {
                    // Skipped entries stay in the tracker and are tried again on the next global
                    // update.
                    continue;
                }

                // An entry whose block entity is not a class_2625 is left as it is: it is neither
                // updated nor removed.
                if (world.method_8321(pos) instanceof class_2625 sign) {
                    // Use the centralized SignUpdateManager to handle the actual text update logic.
                    SignUpdateManager.updateSignFromData(sign, data, server);
                }
            }
        }
    }
}
