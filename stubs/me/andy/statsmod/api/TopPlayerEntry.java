package me.andy.statsmod.api;

import java.util.UUID;

/** Stand-in for StatsMod's TopPlayerEntry: one row of a ranking. */
public record TopPlayerEntry(UUID playerUuid, long statValue) {
}
