/*
 * Unix and Windows uptime command names, reachable through UptimeModuleConstants.
 */
package data.sys.uptime;

interface UptimeDataSourceConstants {

	String CMD_UNIX_UPTIME = "uptime";
	String CMD_WIN_UPTIME = "windows_uptime";
	
}
