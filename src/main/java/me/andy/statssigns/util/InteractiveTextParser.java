/*
 * Turns a template string into chat text with hover and click behaviour. Placeholders are replaced
 * first, and each literal backslash-n pair becomes a newline. SEGMENT_PATTERN then splits the
 * result into runs. Each run is colored by ColorUtil.parse, optionally given hover text from a
 * {...} block, and given a click event from an <action:type,value> tag built by createClickEvent.
 */
package me.andy.statssigns.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.andy.statssigns.Statssigns;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

public class InteractiveTextParser {

    /**
     * Group 1 is a run containing no '<' or '{', group 2 is the optional hover text, and groups 3
     * and 4 are the action type and value. For example, 'Hi{&aTip}<action:run_command,/spawn>'
     * yields main text 'Hi', hover '&aTip', type run_command and value '/spawn'.
     */
    private static final Pattern SEGMENT_PATTERN = Pattern.compile(
        "([^<{]+)(?:\\{([^}]*)\\})?(?:<action:(run_command|suggest_command|open_url|copy_to_clipboard|change_page),(.+?)>)?"
    );

    public static class_2561 parse(String input, Function<String, String> placeholderReplacer) {
        String processedInput = placeholderReplacer.apply(input);
        processedInput = processedInput.replace("\\n", "\n");
        class_5250 finalMessage = class_2561.method_43473();
        Matcher matcher = SEGMENT_PATTERN.matcher(processedInput);
        int lastEnd = 0;

        while (matcher.find()) {
            // Text the pattern skips, such as a '<' or '{' that does not start a run, is kept as
            // plain colored text. For example, in '<b>' the '<' becomes gap text and 'b>' becomes
            // a segment.
            if (matcher.start() > lastEnd) {
                finalMessage.method_10852(ColorUtil.parse(processedInput.substring(lastEnd, matcher.start())));
            }

            String mainTextStr = matcher.group(1);
            String hoverTextStr = matcher.group(2);
            String actionTypeStr = matcher.group(3);
            String actionValueStr = matcher.group(4);

            class_5250 segmentText = (class_5250) ColorUtil.parse(mainTextStr);
            // Hover and click are set on the segment root's style, so they cover all of its
            // colored parts.
            class_2583 currentStyle = segmentText.method_10866();

            if (hoverTextStr != null && !hoverTextStr.isEmpty()) {
                class_2561 hoverText = ColorUtil.parse(hoverTextStr);
                currentStyle = currentStyle.method_10949(new class_2568.class_10613(hoverText));
            }

            // The type and value come from one optional block, so they are present together or not
            // at all. An unknown or unparsable action leaves the segment with no click event.
            if (actionTypeStr != null && actionValueStr != null) {
                class_2558 clickEvent = createClickEvent(actionTypeStr, actionValueStr);
                if (clickEvent != null) {
                    currentStyle = currentStyle.method_10958(clickEvent);
                }
            }

            segmentText.method_10862(currentStyle);
            finalMessage.method_10852(segmentText);
            lastEnd = matcher.end();
        }

        if (lastEnd < processedInput.length()) {
            finalMessage.method_10852(ColorUtil.parse(processedInput.substring(lastEnd)));
        }

        return finalMessage;
    }

    /**
     * Trims the value, drops one trailing '>', then maps the type case-insensitively to a click
     * event. Bad URIs and non-numeric page numbers are caught, logged with the raw inputs and give
     * null. A NumberFormatException from change_page is an IllegalArgumentException, so it lands
     * in the same catch.
     */
    private static class_2558 createClickEvent(String actionTypeStr, String actionValueStr) {
        try {
            String cleanActionValue = actionValueStr.trim();
            if (cleanActionValue.endsWith(">")) {
                cleanActionValue = cleanActionValue.substring(0, cleanActionValue.length() - 1);
            }

            return switch (actionTypeStr.trim().toUpperCase(Locale.ROOT)) {
                case "RUN_COMMAND" -> new class_2558.class_10609(cleanActionValue);
                case "SUGGEST_COMMAND" -> new class_2558.class_10610(cleanActionValue);
                case "OPEN_URL" -> new class_2558.class_10608(new URI(cleanActionValue));
                case "COPY_TO_CLIPBOARD" -> new class_2558.class_10606(cleanActionValue);
                case "CHANGE_PAGE" -> new class_2558.class_10605(Integer.parseInt(cleanActionValue));
                default -> null;
            };
        } catch (IllegalArgumentException | URISyntaxException e) {
            Statssigns.LOGGER.warn("Failed to parse click action: type={}, value={}", actionTypeStr, actionValueStr, e);
            return null;
        }
    }
}
