package com.tektools.datamodel;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

/**
 * Stand-in for the agent's data object base: made by a container from a transfer object,
 * stamped with its time, raw (collected) unless it is a summary.
 */
public abstract class DataModel {

    private Logger m_Logger = Logger.getLogger(DataModel.class.getName());

    protected Container m_Container;

    private Long m_AggTime;
    private String m_AggType;
    private boolean m_RawData = true;


    public abstract DataModel populateFrom(TekObject to);

    protected void populate(boolean bRawData, TekObject to) {
        m_RawData = bRawData;
        copyProperties(this, to);
    }

    protected void copyProperties(Object dest, Object orig) {
        try {
            BeanUtils.copyProperties(dest, orig);
        } catch (Exception e) {
            m_Logger.error("DataModel unable to copy properties-->" + e, e);
        }
    }

    public Long getAggTime() { return m_AggTime; }
    public void setAggTime(Long aggTime) { m_AggTime = aggTime; }

    public String getAggType() { return m_AggType; }
    public void setAggType(String aggType) { m_AggType = aggType; }

    public boolean isRawData() { return m_RawData; }
    public void setRawData(boolean bRawData) { m_RawData = bRawData; }
}
