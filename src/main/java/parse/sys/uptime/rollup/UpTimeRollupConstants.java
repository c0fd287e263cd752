/*
 * Gives the rollup short aliases for the uptime module's detail and summary table and column
 * names, which it inherits by implementing the module's constants interface. It also names the
 * yearly-to-hourly summary units and fixes minute, day and week spans in milliseconds.
 */
package parse.sys.uptime.rollup;

import data.sys.uptime.UptimeModuleConstants;

/** The <code>UpTimeRollupConstants</code> class holds the tables, columns,
* summary units and time spans of the Up/Down Time rollup.
*/
public class UpTimeRollupConstants implements UptimeModuleConstants {

	protected static final String TABLE_DETAIL = DB_ENT_UPTIME;
	protected static final String TABLE_SUMMARY = DB_ENT_SUM_UPTIME;

	protected static final String COL_DEV_ID = DB_ENT_UPTIME_DEVICEID;
	protected static final String COL_TIME = DB_ENT_UPTIME_TIME;
	protected static final String COL_UPTIME = DB_ENT_UPTIME_UPTIME;
	protected static final String COL_REBOOT = DB_ENT_UPTIME_REBOOT;
	protected static final String COL_UNIT = DB_ENT_SUM_UPTIME_SUMMARYUNIT;
	protected static final String COL_DOWNTIME = DB_ENT_SUM_UPTIME_DOWNTIME;

	public static final String YEARLY = "yearly";
	public static final String MONTHLY = "monthly";
	public static final String WEEKLY = "weekly";
	public static final String DAILY = "daily";
	public static final String HOURLY = "hourly";

	/**
	 * Spans are in milliseconds: one minute is 60 * 1000 = 60,000, a day is 1,440 minutes =
	 * 86,400,000, and a week is 604,800,000.
	 */
	public static final long ONE_MINUTE_TIME = 60 * 1000L;
	public static final long ONE_DAY_TIME = 24 * 60 * ONE_MINUTE_TIME;
	public static final long ONE_WEEK_TIME = 7 * ONE_DAY_TIME;
}
