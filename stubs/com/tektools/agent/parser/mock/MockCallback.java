package com.tektools.agent.parser.mock;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.GenericParserCallback;

/**
 * Stand-in for the agent's mock callback: the records a module adds itself through its MockParser.
 */
public class MockCallback extends Callback {

    private MockParser m_MockParser = new MockParser(this);


    public MockCallback(GenericParserCallback gpc, String name) {
        super(gpc, name);
    }

    public MockParser getMockParser() {
        return m_MockParser;
    }
}
