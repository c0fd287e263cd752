package com.tektools.utils;

/**
 * Stand-in for the agent's string helpers.
 */
public class StringUtils {

    /**
     * the text between the first start and the next end after it (the rest when end is null);
     * null when either is not found
     */
    public static String getStringBetweenStrings(String text, String start, String end) {
        int from = (text == null) ? -1 : text.indexOf(start);
        if (from < 0) {
            return null;
        }
        String rest = text.substring(from + start.length());
        if (end == null) {
            return rest;
        }
        int to = rest.indexOf(end);
        return (to < 0) ? null : rest.substring(0, to);
    }

    public static boolean isInteger(String text) {
        return text != null && text.matches("-?\\d+");
    }
}
