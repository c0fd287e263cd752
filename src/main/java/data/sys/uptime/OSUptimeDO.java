package data.sys.uptime;

import com.tektools.datamodel.dmo.uptime.UptimeDO;
import com.tektools.kernel.Module;
import com.tektools.kernel.Settings;
import com.tektools.kernel.persist.Persistor;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Derives the boot time as current time minus reported uptime. It flags a reboot when that time
 * moves forward more than the threshold from the persisted boot time.
 */
public abstract class OSUptimeDO extends UptimeDO {

    private static final String CN = "OSUptimeDO";
    private Logger m_Logger = Logger.getLogger(OSUptimeDO.class.getName());




    /** ***********************  About m_persistedSystemBootTime  :  ***************************************
     *        * This is the boot time of the system. This value is calculated and persisted.
     *        * This value is used to determine if the system rebooted.
     *        * The interval of this calculation is by default INTERVAL_MS and is the collect period of the device.
     *
     *        * IMPORTANT:
     *        * The frequency the system boot time (m_persistedSystemBootTime) is calculated (stored to file) is much more frequent than
     *        * the reboot threshold detection time (m_RebootThreshHoldInMs)
     *        * the system boot time is calculated in intervals of INTERVAL_MS
     *        * the reboot threshold by default is set to 60000 ms. 
     *        * **************************************************************************************************/
    private final short SYSTEM_REBOOT = 1;
    private final short SYSTEM_NOT_REBOOT = 0;

    private final String m_PersistFileName = "system_uptime";
    /**
     * The bounds passed to getLong. Per the log at setup, a tekcfg value outside 1000..60000 ms is
     * not used.
     */
    private final long REBOOT_THRESHOLD_MIN = 1000; // 1 second min reboot could take this amount of time
    private final long REBOOT_THRESHOLD_MAX = 60000; // 1 minute max reboot could take this amount of time

    /**
     * default reboot threshold, may be overridden by the tekcfg setting
     * */
    private long m_RebootThreshHoldInMs = UptimeModuleConstants.TEKCFG_DEFAULT_VALUE_REBOOT_THRESHOLD_IN_MS; // 60000 ms
    /**
     * This is the collection period of the device by default = 1 minute
     * this is only used for determining if the from the time the system time last calculated
     * system rebooted.
     */
    private long INTERVAL_MS = 1 * 60 * 1000;


    /**
     * The threshold is read only once per instance, on the first calculation that has an uptime.
     */
    private boolean m_bRebootThresholdSet = false;

    // persistedSystemBootTime = (curTime - uptimeInMs)
    // we want the difference of persistedSystemBootTime each time from previous persistedSystemBootTime to be greater than m_RebootThreshHoldInMs
    private static Long m_persistedSystemBootTime = new Long(0);
    private static Long m_persistedCurTime = new Long(0);





   
	protected void calculateBootTime() {
        final String logPrefix = CN + ".calculateBootTime(): ";
        m_Logger.warn(logPrefix + "Start of uptime calculation");
        // A null uptime skips the calculation, and nothing is persisted.
        Float fUptime = this.getUptime_in_ms();

        if (fUptime != null) {
            // Without a container or settings, the default of 60000 ms stays in use.
            if (false == m_bRebootThresholdSet) {

                if (m_Container != null) {
                    Settings gpmSettings = m_Container.requestGpmSettings();
                    if (gpmSettings != null) {

                        m_RebootThreshHoldInMs = gpmSettings.getLong(
                                REBOOT_THRESHOLD_MIN,
                                REBOOT_THRESHOLD_MAX,
                                UptimeModuleConstants.TEKCFG_DEFAULT_VALUE_REBOOT_THRESHOLD_IN_MS,
                                UptimeModuleConstants.TEKCFG_KEY_OS_SETTINGS_REBOOT_THRESHOLD_IN_MS,
                                true);
                    }
                }

                m_Logger.warn("   " + logPrefix + "Setting reboot threshold (tekcfg setting must be between min/max values in order to be used)");
                m_Logger.warn("      " + logPrefix + "hardcoded min value-->" + REBOOT_THRESHOLD_MIN + " ms");
                m_Logger.warn("      " + logPrefix + "hardcoded max value-->" + REBOOT_THRESHOLD_MAX + " ms");
                m_Logger.warn("      " + logPrefix + "reboot threshold set to-->" + m_RebootThreshHoldInMs + " ms");
                m_bRebootThresholdSet = true;
            }

            calcBootTime(fUptime.longValue());
        }
    }

    private void calcBootTime(long uptimeInMs) {
        final String logPrefix = "   " + CN + ".calcBootTime(): ";
        long curTime = System.currentTimeMillis();
        boolean bRebootFlag = false;
        final Persistor ps = Module.getPersistorProvider().getDataPersistor(m_PersistFileName);
        // The file must hold exactly two items, boot time then calculation time. They are read in
        // the same order they are written at the end of this method.
        if (0 == m_persistedSystemBootTime && 0 == m_persistedCurTime) {
            m_Logger.info(logPrefix + "First Time trying to get from the previous persisted value....");
            long persistedItems = ps.getSize();
            if (persistedItems == 2) {
                Object data = null;
                data = ps.read();
                if (null != data)
                    m_persistedSystemBootTime = (Long) data;

                data = ps.read();
                if (null != data)
                    m_persistedCurTime = (Long) data;
                ps.close();

                m_Logger.info(logPrefix + "data read from file-->" + m_PersistFileName);
                m_Logger.info("   " + logPrefix + "persistedSystemBootTime (" + m_persistedSystemBootTime + ")-->" + new Date(m_persistedSystemBootTime.longValue()));
                m_Logger.info("   " + logPrefix + "time persistedSystemBootTime was calculated (" + m_persistedCurTime + ")-->" + new Date(m_persistedCurTime.longValue()));
            } else if (persistedItems > 0) {
                m_Logger.info(logPrefix + "persisted file exists, but contains invalid number of parameters, not reading from file");
                ps.delete();
            } else {
                m_Logger.info(logPrefix + "persisted file not created yet, not reading from file");
            }
        } else {
            m_Logger.info(logPrefix + "data from global variables");
            m_Logger.info("   " + logPrefix + " prevoius persistedSystemBootTime  (" + m_persistedSystemBootTime + ")-->" + new Date(m_persistedSystemBootTime.longValue()));
            m_Logger.info("   " + logPrefix + " previous persisted CurTime        (" + m_persistedCurTime + ")-->" + new Date(m_persistedCurTime.longValue()));
        }

        // a data source may not return an uptime value,
        // in which case it may be set to 0
        // in this case we set the system boot time to 0 also
        long systemBootTime = 0;
        // An uptime of 0 or less persists a boot time of 0. The next call then cannot flag a
        // reboot, because that needs a positive persisted boot time.
        if (uptimeInMs > 0) {

            systemBootTime = curTime - uptimeInMs;

            m_Logger.info(logPrefix + "system uptime (value from agent)-->" + uptimeInMs);

            if (systemBootTime == curTime) {
                // if the systemBootTime == curTime  then this means the uptime=0
                // return 0 as the boot time
                m_Logger.error(logPrefix + "setting calculated boot time to 0 because calculated system boot time == curTime-->" + systemBootTime);
                systemBootTime = 0;
            } else if (uptimeInMs == 0) {
                // if uptimeInMs=0 then this value was reported by the agent/protocol data source
                m_Logger.error(logPrefix + "setting calculated boot time to 0 because sub-module determined system uptime to be 0");
                systemBootTime = 0;
            } else {
                short rebootVal = SYSTEM_NOT_REBOOT;
                // Example: persisted boot at 1,000,000 and a new boot at 1,090,000 give a
                // difference of 90,000, which is above a threshold of 60,000.
                long calcBootDiff = systemBootTime - m_persistedSystemBootTime;

                if (calcBootDiff > m_RebootThreshHoldInMs)
                    m_Logger.info(logPrefix + "skipping calcBootDiff > m_RebootThreshHoldInMs condition : Previous Reboot calculation");


                //calculate the clockResetCredit
                long clockResetCredit = 0L;
                // Widens the threshold by the time elapsed beyond one interval. Example: last run
                // 300,000 ms ago gives 300,000 - 60,000 = 240,000, so the limit becomes 300,000. A
                // gap shorter than one interval, or a clock set back, clamps the credit to 0.
                clockResetCredit = curTime - m_persistedCurTime;
                if (clockResetCredit == curTime)
                    clockResetCredit = 0L; //no previous time persisted
                else
                    clockResetCredit = clockResetCredit - INTERVAL_MS;
                clockResetCredit = (clockResetCredit < 0) ? 0L : clockResetCredit;

                //the clockResetCredit compensates for the time elapsed beyond one interval since the last calculation
                if (calcBootDiff > (m_RebootThreshHoldInMs + clockResetCredit) && m_persistedSystemBootTime > 0 && m_persistedCurTime > 0) {
                    rebootVal = SYSTEM_REBOOT;

                    this.setSystem_boot_time(new Float(systemBootTime));

                    if (rebootVal == SYSTEM_REBOOT) {
                        bRebootFlag = true; //let the container know we need to persist
                    }
                    this.setReboot(new Boolean(true));

                    if (m_Container != null) {
                        // Assumes the owning container is an OSUptimeContainer; any other type
                        // throws ClassCastException.
                        OSUptimeContainer c = (OSUptimeContainer) m_Container;
                        c.rebootDetected(bRebootFlag);
                    }

                    m_Logger.warn(logPrefix + "detected reboot since (calcBootDiff > (m_RebootThreshHoldInMs + clockResetCredit) )");
                } else {

                    m_Logger.warn(logPrefix + "no reboot detected since (calcBootDiff <= (m_RebootThreshHoldInMs + clockResetCredit) )");
                    this.setReboot(new Boolean(false));

                } //else
                m_Logger.warn("   " + logPrefix + "curTime-->" + curTime);
                m_Logger.warn("   " + logPrefix + "uptimeInMs-->" + uptimeInMs);
                m_Logger.warn("   " + logPrefix + "systemBootTime (curTime - uptimeInMs = " + systemBootTime + ")-->" + new Date(systemBootTime));
                m_Logger.warn("   " + logPrefix + "persistedSystemBootTime (" + m_persistedSystemBootTime + ")-->" + new Date(m_persistedSystemBootTime.longValue()));
                m_Logger.warn("   " + logPrefix + "calcBootDiff (systemBootTime - persistedSystemBootTime)-->" + calcBootDiff);
                m_Logger.warn("   " + logPrefix + "m_RebootThreshHoldInMs-->" + m_RebootThreshHoldInMs + " ms");
                m_Logger.warn("   " + logPrefix + "clockResetCredit-->" + clockResetCredit);
                m_Logger.warn("   " + logPrefix + "time the systemBootTime was calculated (" + curTime + ")-->" + new Date(curTime));
                m_Logger.warn("   " + logPrefix + "persistedSystemBootTime (" + m_persistedCurTime + ")-->" + new Date(m_persistedCurTime.longValue()));
            }
        } else {
            // a reboot could have possibly happened, but we do not have enough information to determine this
            m_Logger.warn(logPrefix + "invalid uptime value-->" + uptimeInMs);
        }

        // Always written, including a boot time of 0 for an invalid uptime. The write order must
        // match the two reads above.
        m_persistedSystemBootTime = new Long(systemBootTime);
        m_persistedCurTime = new Long(curTime);
        ps.write(m_persistedSystemBootTime);
        ps.write(m_persistedCurTime);

        m_Logger.info("   " + logPrefix + "Persisting the  SystemBootTime (" + m_persistedSystemBootTime + ")-->" + new Date(m_persistedSystemBootTime.longValue()));
        m_Logger.info("   " + logPrefix + "Persisting the  Current Time   (" + m_persistedCurTime + ")-->" + new Date(m_persistedCurTime.longValue()));
        ps.close();
    }

	





}
