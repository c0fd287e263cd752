/*
 * XML name constant, reachable through UptimeModuleConstants, which extends this interface.
 */
package data.sys.uptime;

interface UptimeXmlConstants {
	String XML_UPTIME = "uptime";
	
}
