package com.tektools.datamodel.dmo.uptime;

import com.tektools.datamodel.DataModel;

/**
 * Stand-in for the agent's uptime data object: the bean of the uptime values.
 */
public abstract class UptimeDO extends DataModel {

    private Float m_Uptime_in_s;
    private Float m_Uptime_in_ms;
    private Float m_Downtime_in_ms;
    private Float m_System_boot_time;
    private Boolean m_Reboot;


    public Float getUptime_in_s() { return m_Uptime_in_s; }
    public void setUptime_in_s(Float uptime) { m_Uptime_in_s = uptime; }

    public Float getUptime_in_ms() { return m_Uptime_in_ms; }
    public void setUptime_in_ms(Float uptime) { m_Uptime_in_ms = uptime; }

    public Float getDowntime_in_ms() { return m_Downtime_in_ms; }
    public void setDowntime_in_ms(Float downtime) { m_Downtime_in_ms = downtime; }

    public Float getSystem_boot_time() { return m_System_boot_time; }
    public void setSystem_boot_time(Float bootTime) { m_System_boot_time = bootTime; }

    public Boolean getReboot() { return m_Reboot; }
    public void setReboot(Boolean reboot) { m_Reboot = reboot; }
}
