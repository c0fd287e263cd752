package com.tektools.constants;

/**
 * Stand-in for the agent's database constants; the uptime module uses none of its own.
 */
public interface DbConstants {
}
