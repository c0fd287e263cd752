package com.tektools.datamodel;

/**
 * Stand-in for the agent's transfer object base: the bean a parsed record is turned into.
 */
public abstract class TekObject {
}
