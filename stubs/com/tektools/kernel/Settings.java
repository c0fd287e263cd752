package com.tektools.kernel;

import org.apache.log4j.Logger;

/**
 * Stand-in for the agent's tekcfg settings: each key is read from the system property of that name.
 */
public class Settings {

    private static final String CN = "Settings";
    private Logger m_Logger = Logger.getLogger(Settings.class.getName());


    /**
     * the value of the key when it lies within [min, max], else the default
     */
    public long getLong(long min, long max, long defaultValue, String key, boolean bLog) {
        long value = defaultValue;
        try {
            long setting = Long.parseLong(System.getProperty(key, "").trim());
            if (setting >= min && setting <= max) {
                value = setting;
            }
        } catch (NumberFormatException e) {
            // not set or not a number: the default stays
        }
        if (bLog) {
            m_Logger.info(CN + " " + key + "-->" + value);
        }
        return value;
    }
}
