package com.tektools.agent.parser;

/**
 * Stand-in for the agent's parser callback target: receives the records a parser has parsed.
 */
public interface GenericParserCallback {

    void handleParsedData(Callback cb, String[] recordNames, boolean isParserFinished);
}
