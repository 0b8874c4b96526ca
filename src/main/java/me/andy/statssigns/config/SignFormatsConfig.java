/*
 * Holds named sign formats, each with line templates, a glow flag, a command string and optional
 * player-line formats. getLinesForRank picks which line template a ranked sign uses: it prefers
 * indexed_lines entries named lines_N and falls back to lines.
 */
package me.andy.statssigns.config;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

public class SignFormatsConfig {
    public Map<String, SignFormat> formats;

    public static class SignFormat {
        public List<String> lines;
        public Map<String, List<String>> indexed_lines;
        public Map<String, List<String>> named_lines; // Format overrides keyed by genre, type or item id
        public boolean glow = false;
        public String command = "";
        public PlayerLinesFormat player_lines;
        public Map<String, PlayerLinesFormat> specific_player_lines;

        /**
         * Keys of the form lines_N are parsed to N and sorted, and the method returns the template
         * with the largest N not above rank. For example, with lines_1 and lines_4 present, rank 3
         * gives lines_1 and rank 7 gives lines_4. Keys without the prefix or with a non-numeric
         * suffix are skipped. When indexed_lines is present, lines is never used. If rank is below
         * every index, lines_1 is returned if it exists, otherwise four empty strings.
         */
        public List<String> getLinesForRank(int rank) {
            if (indexed_lines == null || indexed_lines.isEmpty()) {
                return lines != null ? lines : List.of("", "", "", "");
            }

            TreeMap<Integer, List<String>> sortedIndexedLines = new TreeMap<>();
            for (Map.Entry<String, List<String>> entry : indexed_lines.entrySet()) {
                try {
                    String key = entry.getKey();
                    if (key.startsWith("lines_")) {
                        int index = Integer.parseInt(key.substring("lines_".length()));
                        sortedIndexedLines.put(index, entry.getValue());
                    }
                } catch (NumberFormatException e) {
                    // Ignore
                }
            }

            Map.Entry<Integer, List<String>> floorEntry = sortedIndexedLines.floorEntry(rank);
            if (floorEntry != null) {
                return floorEntry.getValue();
            }

            return Optional.ofNullable(sortedIndexedLines.get(1)).orElse(List.of("", "", "", ""));
        }
    }

    public static class PlayerLinesFormat {
        public List<String> lines;
        public boolean glow = false;
        public String command = "";
    }
}
