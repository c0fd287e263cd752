package com.tektools.agent.parser;

/**
 * Stand-in for the agent's parser sub-module: the part of a module for one platform.
 */
public abstract class GenericParserSubModule {

    protected GenericParserModule m_GenericParserModule;
    protected ParserMgr m_ParserMgr;


    public GenericParserSubModule(GenericParserModule gpm, ParserMgr parserMgr) {
        m_GenericParserModule = gpm;
        m_ParserMgr = parserMgr;
        gpm.m_SubModule = this;
    }

    public abstract void startSubModule();

    public abstract void stopSubModule();

    public abstract void handleParsedData(Callback cb, String[] recordNames, boolean isParserFinished);
}
