package com.tektools.agent.parser.mock;

/**
 * Stand-in for the agent's mock parser: a module adds the values of its records by hand;
 * it is its own parser settings.
 */
public class MockParser {

    private MockCallback m_Callback;
    private boolean m_IsRollupOn;
    private long m_AggregationFreqInSecs;


    public MockParser(MockCallback callback) {
        m_Callback = callback;
    }

    public MockParser getConfigParserSettings() {
        return this;
    }

    public void setIsRollupOn(boolean bRollup) {
        m_IsRollupOn = bRollup;
    }

    public void setAggregationFreqInSecs(long aggFreq) {
        m_AggregationFreqInSecs = aggFreq;
    }

    public void addValue(String record, String instance, String key, String value, boolean bAppend) {
        m_Callback.addValue(record, key, value);
    }

    public void setObjectDefinitionForRecord(String record, String className) throws ClassNotFoundException {
        Class.forName(className);
        m_Callback.setObjectDefinition(record, className);
    }

    public void removeAllData() {
        m_Callback.removeAllData();
    }
}
