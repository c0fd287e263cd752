package com.tektools.agent;

import com.tektools.agent.parser.GenericParserModule;

import org.apache.log4j.Logger;

/**
 * Stand-in for the agent host: creates the module class named on the command line,
 * starts it and stops it when it returns.
 */
public class Agent {

    private static Logger m_Logger = Logger.getLogger(Agent.class.getName());


    public static void main(String[] args) throws Exception {
        GenericParserModule module = (GenericParserModule) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        m_Logger.info("Agent starting " + args[0]);
        module.startGenericParserModule();
        module.stopGenericParserModule();
        m_Logger.info("Agent stopped " + args[0]);
    }
}
