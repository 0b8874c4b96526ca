package me.andy.statsmod.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.ToLongFunction;

/**
 * Stand-in for the StatsMod API: the statistics StatsMod records are read from statsmod/stats.json in the server
 * folder on each call, {"players": {uuid: {key: value}}, "genres": {genre: [item ids]}}; no file means no statistics.
 */
public class StatsModAPI {
    private static final Path STATS_FILE = Path.of("statsmod", "stats.json");

    public static long getStatistic(UUID playerUuid, String statKey) { return statistic(read(), playerUuid, statKey); }

    public static long getGenreStatisticTotal(UUID playerUuid, String genreId, String statPrefix) {
        return genreTotal(read(), playerUuid, genreId, statPrefix);
    }

    public static List<TopPlayerEntry> getTopPlayersForStat(String statKey, int limit) {
        JsonObject data = read();
        return top(data, uuid -> statistic(data, uuid, statKey), limit);
    }

    public static List<TopPlayerEntry> getTopPlayersForType(String typeId, int limit) {
        JsonObject data = read();
        return top(data, uuid -> sumOfType(data.getAsJsonObject("players").getAsJsonObject(uuid.toString()), typeId), limit);
    }

    public static List<TopPlayerEntry> getTopPlayersForGenreAndType(String genreId, String typeId, int limit) {
        JsonObject data = read();
        return top(data, uuid -> genreTotal(data, uuid, genreId, typeId + ":"), limit);
    }

    private static long statistic(JsonObject data, UUID playerUuid, String statKey) {
        JsonObject stats = data.getAsJsonObject("players").getAsJsonObject(playerUuid.toString());
        if (stats == null) return 0;
        String key = namespaced(statKey);
        if (stats.has(key)) return stats.get(key).getAsLong();
        return key.startsWith("total_") ? sumOfType(stats, key.substring("total_".length())) : 0;
    }

    private static long genreTotal(JsonObject data, UUID playerUuid, String genreId, String statPrefix) {
        JsonObject stats = data.getAsJsonObject("players").getAsJsonObject(playerUuid.toString());
        JsonArray ids = data.getAsJsonObject("genres").getAsJsonArray(genreId);
        if (stats == null || ids == null) return 0;
        long total = 0;
        for (JsonElement id : ids) {
            JsonElement value = stats.get(statPrefix + id.getAsString());
            total += value == null ? 0 : value.getAsLong();
        }
        return total;
    }

    private static List<TopPlayerEntry> top(JsonObject data, ToLongFunction<UUID> value, int limit) {
        List<TopPlayerEntry> entries = new ArrayList<>();
        for (String uuid : data.getAsJsonObject("players").keySet()) {
            long statValue = value.applyAsLong(UUID.fromString(uuid));
            if (statValue > 0) entries.add(new TopPlayerEntry(UUID.fromString(uuid), statValue));
        }
        entries.sort(Comparator.comparingLong(TopPlayerEntry::statValue).reversed());
        return entries.subList(0, Math.min(limit, entries.size()));
    }

    private static long sumOfType(JsonObject stats, String typeId) {
        long total = 0;
        for (Map.Entry<String, JsonElement> entry : stats.entrySet()) {
            if (entry.getKey().startsWith(typeId + ":")) total += entry.getValue().getAsLong();
        }
        return total;
    }

    private static String namespaced(String statKey) {
        String[] parts = statKey.split(":");
        return parts.length == 2 ? parts[0] + ":minecraft:" + parts[1] : statKey;
    }

    private static JsonObject read() {
        JsonObject data = new JsonObject();
        if (Files.exists(STATS_FILE)) {
            try (Reader reader = Files.newBufferedReader(STATS_FILE)) {
                data = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + STATS_FILE, e);
            }
        }
        if (!data.has("players")) data.add("players", new JsonObject());
        if (!data.has("genres")) data.add("genres", new JsonObject());
        return data;
    }
}
