package com.tektools.utils;

/**
 * Stand-in for the agent's exception for an operating system a module does not support.
 */
public class UnsupportedPlatformException extends Exception {

    private static final long serialVersionUID = 1L;


    public UnsupportedPlatformException() {
        super("unsupported platform-->" + System.getProperty("os.name"));
    }
}
