package data.sys.uptime;

import com.tektools.constants.DbConstants;

/**
 * Table and column names used by OSUptimeContainer.insertToDB. Raw rows carry the device ID;
 * summary rows have no device column.
 */
interface UptimeDbConstants extends DbConstants{
	
	//ent_uptime( DeviceID            INT NOT NULL,
	//			  Time               TIMESTAMP,
	//			  upTime             BIGINT,
	//			  reboot           	 BOOLEAN)
	
	String       DB_ENT_UPTIME                 = "ent_uptime";
	String       DB_ENT_UPTIME_DEVICEID        = "DeviceID";
	String       DB_ENT_UPTIME_TIME            = "Time";
	String       DB_ENT_UPTIME_UPTIME          = "upTime";
	String       DB_ENT_UPTIME_REBOOT        = "reboot";
	
	//ent_sum_uptime( Time               TIMESTAMP,
	//				  SummaryUnit        VARCHAR(20),
	//				  upTime             BIGINT,  		This is average
	//				  downTime           BIGINT) 		This is average
								
	String       DB_ENT_SUM_UPTIME             = "ent_sum_uptime";
	String       DB_ENT_SUM_UPTIME_SUMMARYUNIT = "SummaryUnit";
	String       DB_ENT_SUM_UPTIME_TIME        = "Time";
	String       DB_ENT_SUM_UPTIME_DOWNTIME    = "downTime";
	String       DB_ENT_SUM_UPTIME_UPTIME 	   = "upTime";
	
		
}
