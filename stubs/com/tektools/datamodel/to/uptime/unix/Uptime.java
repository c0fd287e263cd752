package com.tektools.datamodel.to.uptime.unix;

import com.tektools.datamodel.TekObject;

/**
 * Stand-in for the agent's unix uptime transfer object: the days, hours and minutes parsed from uptime.
 */
public class Uptime extends TekObject {

    private Float m_Days;
    private Float m_Hours;
    private Float m_Minutes;


    public Float getDays() { return m_Days; }
    public void setDays(Float days) { m_Days = days; }

    public Float getHours() { return m_Hours; }
    public void setHours(Float hours) { m_Hours = hours; }

    public Float getMinutes() { return m_Minutes; }
    public void setMinutes(Float minutes) { m_Minutes = minutes; }
}
