/*
 * Key names for the netware uptime record, reachable through UptimeModuleConstants, which extends
 * this interface.
 */
package data.sys.uptime;

interface UptimeDataKeys {
	

	
	String RECORD_STRG_NETWARE_UPTIME_UPTIMEINFO = "uptimeInfo";
	String OD_UPTIME_NETWARE_UPTIMEINFO = "com.tektools.datamodel.to.uptime.netware.Uptime";
	String DK_UPTIME_NETWARE_UPTIMEINS = "uptime_in_s";
	
}
