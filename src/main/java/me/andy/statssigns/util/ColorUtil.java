package me.andy.statssigns.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

public class ColorUtil {

    /**
     * Group 1 is one &-code (0-9, a-f, k-o, r) and group 2 is the six digits of &#RRGGBB. (?i)
     * makes both case-insensitive, and an & matching neither stays literal.
     */
    private static final Pattern COLOR_PATTERN = Pattern.compile("(?i)&([0-9A-FK-OR])|&#([0-9A-F]{6})");

    /**
     * Parses a string with custom color codes into a Text object.
     * Supports &-codes for legacy colors and &#RRGGBB for hex colors.
     *
     * @param input The string to parse.
     * @return A parsed Text object.
     */
    public static class_2561 parse(String input) {
        // Null and empty input both give an empty text.
        if (input == null || input.isEmpty()) {
            return class_2561.method_43473();
        }
        
        Matcher matcher = COLOR_PATTERN.matcher(input);
        class_5250 resultText = class_2561.method_43473();
        int lastEnd = 0;
        class_2583 currentStyle = class_2583.field_24360;

        while (matcher.find()) {
            // Append the text between the last match and the current one
            if (matcher.start() > lastEnd) {
                resultText.method_10852(class_2561.method_43470(input.substring(lastEnd, matcher.start())).method_10862(currentStyle));
            }

            if (matcher.group(1) != null) { // Legacy &-code
                class_124 formatting = class_124.method_544(matcher.group(1).toLowerCase().charAt(0));
                if (formatting != null) {
                    // A code with method_543 true replaces the whole style with only that
                    // formatting. Other codes are added to the current style.
                    currentStyle = formatting.method_543() ? class_2583.field_24360.method_10977(formatting) : currentStyle.method_27706(formatting);
                }
            } else if (matcher.group(2) != null) { // Hex &#RRGGBB
                try {
                    // The regex admits only six hex digits, so the value always fits an int. For
                    // example, &#FF8800 gives 0xFF8800 = 16746496.
                    class_5251 color = class_5251.method_27717(Integer.parseInt(matcher.group(2), 16));
                    // A hex color starts a fresh style and drops earlier formatting codes.
                    currentStyle = class_2583.field_24360.method_27703(color);
                } catch (NumberFormatException ignored) {
                    // Ignore invalid hex codes
                }
            }
            lastEnd = matcher.end();
        }

        // Append the remaining part of the string
        if (lastEnd < input.length()) {
            // Trailing text keeps the last style. For example, "&aHi &#FF0000there" gives "Hi " in
            // green and "there" in red.
            resultText.method_10852(class_2561.method_43470(input.substring(lastEnd)).method_10862(currentStyle));
        }
        
        return resultText;
    }
}
