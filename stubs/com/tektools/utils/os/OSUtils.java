package com.tektools.utils.os;

/**
 * Stand-in for the agent's operating system helpers.
 */
public class OSUtils {

    /**
     * true when os.name starts with the type ("win", "netware", ...), case ignored
     */
    public static boolean isOSType(String type) {
        return System.getProperty("os.name", "").toLowerCase().startsWith(type.toLowerCase());
    }
}
