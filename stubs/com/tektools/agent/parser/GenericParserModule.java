package com.tektools.agent.parser;

import com.tektools.datamodel.Container;
import com.tektools.datamodel.TekObject;
import com.tektools.kernel.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

/**
 * Stand-in for the agent's parser module: owns the parser manager and the registered containers,
 * turns parsed records into transfer objects and data objects and persists them. Its settings:
 * interval (count of one-minute collections, default 1), freqInSecs (60),
 * aggregationFreqInSecs (300), rollup (false).
 */
public abstract class GenericParserModule implements GenericParserCallback {

    private static final String CN = "GenericParserModule";
    private Logger m_Logger = Logger.getLogger(GenericParserModule.class.getName());

    protected ParserMgr m_ParserMgr = new ParserMgr();

    // set by the sub-module when it is made
    GenericParserSubModule m_SubModule;

    private Settings m_Settings = new Settings();
    private List m_Containers = new ArrayList();


    public abstract void startGenericParserModule();

    public abstract void stopGenericParserModule();

    public long getInterval(Callback cb) {
        return m_Settings.getLong(1, Long.MAX_VALUE, 1, "interval", true);
    }

    public long getFreqInSecs(Callback cb) {
        return m_Settings.getLong(1, Long.MAX_VALUE, 60, "freqInSecs", true);
    }

    public long getAggregationFreqInSecs(Callback cb) {
        return m_Settings.getLong(1, Long.MAX_VALUE, 300, "aggregationFreqInSecs", true);
    }

    public boolean doRollup(Callback cb) {
        return Boolean.getBoolean("rollup");
    }

    public void registerContainer(Container container) {
        m_Containers.add(container);
    }

    /**
     * turns each record of the callback into its transfer object and that into the data objects
     * of the registered containers
     */
    public void refreshRepository(Callback cb) {
        Iterator records = cb.getRecords().entrySet().iterator();
        while (records.hasNext()) {
            Map.Entry record = (Map.Entry) records.next();
            String definition = cb.getObjectDefinition((String) record.getKey());
            try {
                TekObject to = (TekObject) Class.forName(definition).getDeclaredConstructor().newInstance();
                BeanUtils.populate(to, (Map) record.getValue());
                Iterator it = m_Containers.iterator();
                while (it.hasNext()) {
                    ((Container) it.next()).createDataObjects(to);
                }
            } catch (Exception e) {
                m_Logger.error(CN + " unable to refresh record " + record.getKey() + " as " + definition + "-->" + e, e);
            }
        }
    }

    public void persistRepository() {
        Iterator it = m_Containers.iterator();
        while (it.hasNext()) {
            ((Container) it.next()).persistContainer();
        }
    }

    public void handleParsedData(Callback cb, String[] recordNames) {
        handleParsedData(cb, recordNames, true);
    }

    public void handleParsedData(Callback cb, String[] recordNames, boolean isParserFinished) {
        m_SubModule.handleParsedData(cb, recordNames, isParserFinished);
    }
}
