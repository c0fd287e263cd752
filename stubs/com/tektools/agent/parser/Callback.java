package com.tektools.agent.parser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the agent's parser callback: the records of one parser (record name -> key -> value),
 * the transfer object class of each record, and whom to hand them to.
 */
public class Callback {

    protected GenericParserCallback m_Gpc;
    protected String m_Name;

    // the thread that last added parsed values, stopped by the ParserMgr
    Thread m_Thread;

    private Map m_Records = new LinkedHashMap();
    private Map m_Definitions = new HashMap();


    public Callback(GenericParserCallback gpc, String name) {
        m_Gpc = gpc;
        m_Name = name;
    }

    public synchronized void addValue(String record, String key, String value) {
        m_Thread = Thread.currentThread();
        Map values = (Map) m_Records.get(record);
        if (values == null) {
            values = new HashMap();
            m_Records.put(record, values);
        }
        values.put(key, value);
    }

    public synchronized void setObjectDefinition(String record, String className) {
        m_Definitions.put(record, className);
    }

    public synchronized String getObjectDefinition(String record) {
        return (String) m_Definitions.get(record);
    }

    public synchronized Map getRecords() {
        return new LinkedHashMap(m_Records);
    }

    public synchronized void removeAllData() {
        m_Records.clear();
    }
}
