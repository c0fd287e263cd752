package data.sys.uptime;

import com.tektools.constants.uptime.UptimeConstants;

public interface UptimeModuleConstants extends UptimeDbConstants, UptimeDataKeys,
                                               UptimeXmlConstants, UptimeDataSourceConstants,
                                               UptimeConstants {
    /* keys used in tekcfg related to the data.sys.uptime module */
    // used to determine threshold for whether or not a reboot occurred by comparing persisted value to value when last agent call.
    String TEKCFG_KEY_OS_SETTINGS_COMMAND_EXECUTION_CREDIT = "commandExecutionCredit";
    String TEKCFG_KEY_OS_SETTINGS_REBOOT_THRESHOLD_IN_MS = "rebootThresholdInMs";
    /**
     * 60000 ms. This equals REBOOT_THRESHOLD_MAX, so a configured value can only lower the
     * threshold, down to 1000 ms.
     */
    long TEKCFG_DEFAULT_VALUE_REBOOT_THRESHOLD_IN_MS = 60 * 1000;
}
