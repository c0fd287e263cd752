package com.tektools.constants.uptime;

/**
 * Stand-in for the agent's uptime constants; the uptime module uses none of its own.
 */
public interface UptimeConstants {
}
