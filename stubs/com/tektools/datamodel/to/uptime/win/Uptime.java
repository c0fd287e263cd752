package com.tektools.datamodel.to.uptime.win;

import com.tektools.datamodel.TekObject;

/**
 * Stand-in for the agent's win uptime transfer object: the parsed uptime in seconds.
 */
public class Uptime extends TekObject {

    private Float m_Uptime_in_s;


    public Float getUptime_in_s() { return m_Uptime_in_s; }
    public void setUptime_in_s(Float uptime) { m_Uptime_in_s = uptime; }
}
