/*
 * Rolls raw per-device uptime samples from the detail table into hourly, daily, weekly and monthly
 * rows of the summary table. The get*Count methods turn the first and last timestamp of a list
 * into a start position and a period count. writeSummaryData walks that many periods and asks
 * RangeCalculator for each period's bounds. For each period it gets up and down time from
 * getDownTime, caps and defaults them, then inserts or updates one summary row. Daily and hourly
 * figures come from detail samples through calculateDailyUpDownTime, which may also correct the
 * previous day's row or backfill earlier days. Weekly and monthly figures are sums of daily
 * summary rows, so performRollup writes them again after the daily pass.
 */
package parse.sys.uptime.rollup;

import com.tektools.utils.DataConnection;
import com.tektools.utils.DataManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/** The <code>RollupCalculator</code> class specifies the object which 
* contains the implementation of the calculation of Up/Down Time.
*/
public class RollupCalculator extends UpTimeRollupConstants {
	
	/**
	 * Reassigned by every get*Count call and left holding the last map built; the write*Records
	 * methods use their own local map of the same name, not this field.
	 */
	protected Hashtable param;
	/**
	 * Milliseconds spent in each phase of the last performRollup call, measured with
	 * System.currentTimeMillis.
	 */
	protected long test_time_for_monthly;
	protected long test_time_for_weekly;
	protected long test_time_for_daily;
	protected long test_time_for_hourly;
	
    protected String LOG_SOURCE = "RollupCalculator";
    
    private final Logger m_Logger = Logger.getLogger(RollupCalculator.class.getName());

	/**
	 * Expects a non-empty list of Long millisecond timestamps with the earliest first and the
	 * latest last, because only get(0) and the last element are read. Monthly and weekly rows are
	 * written twice: the first pass runs before this run's daily rows exist, and the second pass
	 * sums them.
	 */
	protected void performRollup(List timeStamps, int devId) throws SQLException{
		long startTime = System.currentTimeMillis();
		writeMonthlyRecords(timeStamps, devId);
		long endTimeForMonthly = System.currentTimeMillis();
		test_time_for_monthly = endTimeForMonthly - startTime;

		writeWeeklyRecords(timeStamps, devId);
		long endTimeForWeekly = System.currentTimeMillis();
		test_time_for_weekly = endTimeForWeekly - endTimeForMonthly;
		
		writeDailyRecords(timeStamps, devId);
		long endTimeForDaily = System.currentTimeMillis();
		test_time_for_daily= endTimeForDaily - endTimeForWeekly;

		// the monthly and weekly sums again, now that this run's daily rows are written
		writeMonthlyRecords(timeStamps, devId);
		writeWeeklyRecords(timeStamps, devId);
		
		writeHourlyRecords(timeStamps, devId);
		long endTimeForHourly = System.currentTimeMillis();
		// Measured from the end of the daily phase, so this figure also includes the second
		// monthly and weekly passes, not just the hourly one.
		test_time_for_hourly = endTimeForHourly - endTimeForDaily;
		
	}


	/**
	 * Counts the calendar years between the first and last timestamps and passes that count to
	 * writeSummaryData under the YEARLY unit.
	 */
	protected void writeYearlyRecords(List timeStamps, int devId) throws SQLException{
		Hashtable param = getYearCount(timeStamps);
		writeSummaryData(param,YEARLY,devId);
	}

	/**
	 * Like the other write*Records methods, an empty list fails in the count method with an index
	 * error before any database work.
	 */
	protected void writeMonthlyRecords(List timeStamps, int devId) throws SQLException{     
        m_Logger.info("RollupCalculator calling writeMonthlyRecords for records:"+timeStamps.size());
		Hashtable param = getMonthCount(timeStamps);
		writeSummaryData(param,MONTHLY,devId);
	}


	protected void writeWeeklyRecords(List timeStamps, int devId) throws SQLException{
        m_Logger.info("RollupCalculator calling writeWeeklyRecords for records:"+timeStamps.size());
		Hashtable param = getWeekCount(timeStamps);
		writeSummaryData(param,WEEKLY,devId);
	}


	/**
	 * Public entry for the daily pass alone; the same list rules as performRollup apply.
	 */
	public void writeDailyRecords(List timeStamps, int devId) throws SQLException{
        m_Logger.info("RollupCalculator calling writeDailyRecords for records:"+timeStamps.size());
		Hashtable param = getDayCount(timeStamps);
		writeSummaryData(param,DAILY,devId);
	}


	protected void writeHourlyRecords(List timeStamps, int devId) throws SQLException{
		Hashtable param = getHourCount(timeStamps);
		writeSummaryData(param,HOURLY,devId);
	}


	/**
	 * Result keys: loopCount and currentYear. writeSummaryData reads these keys by name, so
	 * renaming them breaks the write.
	 */
	public Hashtable getYearCount(List timeStamps){
		param = new Hashtable();
		int lastIndex = timeStamps.size()-1;
		Long startTime = (Long)timeStamps.get(0);
		Long endTime   = (Long)timeStamps.get(lastIndex);
		// The code reads convertDate's array by position: index 4 as year, 3 as month, 2 as week
		// of year, 1 as day of month, 0 as hour, 5 as day of week and 6 as day of year.
		int[] result = RangeCalculator.convertDate(startTime.longValue());
		int startYear = result[4];
		result = RangeCalculator.convertDate(endTime.longValue());
		int endYear  = result[4];
		String msg = "startYear = "+startYear+"endYear = "+endYear+"startTime = "+startTime+"endTime = "+endTime;
		m_Logger.info(msg);
		// Inclusive count, so timestamps in 2022 and 2024 give 2024-2022+1 = 3 years.
		int loopCount = endYear-startYear+1;
		msg = "loopCount for years = "+loopCount;
		m_Logger.info(msg);
		param.put("loopCount",new Integer(loopCount));
		param.put("currentYear",new Integer(startYear));
		return param;
        
	}

	public Hashtable getMonthCount(List timeStamps){
		param = new Hashtable();
		int lastIndex = timeStamps.size()-1;
		Long startTime = (Long)timeStamps.get(0);
		Long endTime   = (Long)timeStamps.get(lastIndex);
		int[] result = RangeCalculator.convertDate(startTime.longValue());
		int startYear = result[4];
		int startMonth = result[3];
		result = RangeCalculator.convertDate(endTime.longValue());
		int endYear  = result[4];
		int endMonth = result[3];
		String msg = "startYear = "+startYear+"endYear = "+endYear+"startMonth = "+startMonth+"endMonth = "+endMonth;
		m_Logger.info(msg);
		
        // Takes every month of every year touched, then drops the months before the start month
        // and after the end month.
        int yearCount =endYear-startYear+1;   
		// Example: start 2023 month 11 and end 2024 month 2 gives yearCount 2, so 24 - ((11-1) +
		// (12-2)) = 4 periods: November, December, January, February.
		int loopCount = (yearCount*12) - ((startMonth -1) + (12 - endMonth));

		msg = "loopCount for months= "+loopCount;
		m_Logger.info(msg);
		param.put("loopCount",new Integer(loopCount));
		param.put("currentYear",new Integer(startYear));
		param.put("currentMonth",new Integer(startMonth));
        m_Logger.info("RollupCalculator getMonthCount :"+param);
		return param;
	}


	public Hashtable getWeekCount(List timeStamps){
		param = new Hashtable();
		int lastIndex = timeStamps.size()-1;
		Long startTime = (Long)timeStamps.get(0);
		Long endTime   = (Long)timeStamps.get(lastIndex);
		int[] result = RangeCalculator.convertDate(startTime.longValue());
		int startYear = result[4];
		int startMonth = result[3];
		int startWeek = result[2];
		int startDay =result[1];
		int startDayOfWeek = result[5];
		result = RangeCalculator.convertDate(endTime.longValue());
		int endYear  = result[4];
		int endMonth = result[3];
		int endWeek = result[2];
		int endDay = result[1];
		int endDayOfWeek = result[5];
		String msg = "startYear = "+startYear+" endYear = "+endYear+" startMonth = "+startMonth+" endMonth = "+endMonth+" startWeek = "+startWeek+" endWeek = "+endWeek+" startDay = "+startDay+" endDay = "+endDay+" startDayOfWeek = "+startDayOfWeek+" endDayOfWeek = "+endDayOfWeek;
		m_Logger.info(msg);
		int yearCount = endYear-startYear+1;
		// Assumes 52 weeks per year. Same year, weeks 10 to 12: 52 - (9 + 40) = 3.
		// writeSummaryData wraps from week 52 to week 1 to match.
		int loopCount = (yearCount*52) - ((startWeek -1) + (52 - endWeek));
		msg = "loopCount for weeks = "+loopCount;
		m_Logger.info(msg);
		param.put("loopCount",new Integer(loopCount));
		param.put("currentYear",new Integer(startYear));
		param.put("currentMonth",new Integer(startMonth));
		param.put("currentWeekOfYear",new Integer(startWeek));
        m_Logger.info("RollupCalculator getWeekCount :"+param);
		return param;
	}


	/**
	 * Result keys: loopCount, currentYear, currentMonth and currentDayOfYear. The day count
	 * assumes 365-day years and then adds one day for each leap year crossed.
	 */
	public Hashtable getDayCount(List timeStamps){
		param = new Hashtable();
		int lastIndex = timeStamps.size()-1;
		Long startTime = (Long)timeStamps.get(0);
		Long endTime   = (Long)timeStamps.get(lastIndex);
		int[] result = RangeCalculator.convertDate(startTime.longValue());
		int startYear = result[4];
		int startMonth = result[3];
		int startDayOfYear = result[6];
		int startDayOfMonth = result[1];

		result = RangeCalculator.convertDate(endTime.longValue());
		int endYear  = result[4];
		int endMonth = result[3];
		int endDayOfYear = result[6];
		int endDayOfMonth = result[1];
		int currentYear = startYear;
		String msg = "startYear = "+startYear+" endYear = "+endYear+" startMonth = "+startMonth+" endMonth = "+endMonth+" startDayOfYear = "+startDayOfYear+" endDayOfYear = "+endDayOfYear+" startDayOfMonth = "+startDayOfMonth+" endDayOfMonth = "+endDayOfMonth;
		m_Logger.info(msg);
		// yearCount counts the first and last years inclusively; the leap loop below advances
		// startYear, which is why currentYear keeps the original start.
		int yearCount = endYear-startYear+1;
		int addDays = 0;
		// count the leap years in the range before its last year, whose day of year holds its leap day
		for(int i=0;i<yearCount-1;i++){
			Calendar cal = Calendar.getInstance();
			// Calendar months are zero-based, so this is February 1. The maximum DAY_OF_YEAR still
			// gives the full length of that year, 366 for a leap year.
			cal.set(startYear,1,1,0,0,0);
			int noOfDays = cal.getActualMaximum(Calendar.DAY_OF_YEAR);
			if(noOfDays ==366){
				addDays ++;
			}
			startYear++;
		}

		// Example: day 365 of 2023 to day 2 of 2024 gives 730 - (364 + 363) = 3 days; 2023 is not
		// leap, so nothing is added. From day 366 of 2024 to day 1 of 2025, the same formula gives
		// 1, and the leap-year adjustment makes it 2.
		int loopCount = (yearCount*365) - ((startDayOfYear-1) + (365 - endDayOfYear));
		loopCount  = loopCount + addDays;
		msg = "loopCount for days = "+loopCount;
		m_Logger.info(msg);
		param.put("loopCount",new Integer(loopCount));
		param.put("currentYear",new Integer(currentYear));
		param.put("currentMonth",new Integer(startMonth));
		param.put("currentDayOfYear",new Integer(startDayOfYear));
		System.out.println(param);
        m_Logger.info("RollupCalculator getDayCount :"+param);
		return param;
	}

	/**
	 * Builds the same day-based count as getDayCount, scales it to hours, and also returns
	 * currentDayOfMonth and currentHourOfDay.
	 */
	public Hashtable getHourCount(List timeStamps){
		param = new Hashtable();
		int lastIndex = timeStamps.size()-1;
		Long startTime = (Long)timeStamps.get(0);
		Long endTime   = (Long)timeStamps.get(lastIndex);
		int[] result = RangeCalculator.convertDate(startTime.longValue());
		int startYear = result[4];
		int startMonth = result[3];
		int startDayOfYear = result[6];
		int startDayOfMonth = result[1];
		int startHourOfDay  = result[0];
		result = RangeCalculator.convertDate(endTime.longValue());
		int endYear  = result[4];
		int endMonth = result[3];
		int endDayOfYear = result[6];
		int endDayOfMonth = result[1];
		int endHourOfDay  = result[0];
		int currentYear = startYear;
		String msg = "startYear = "+startYear+" endYear = "+endYear+" startMonth = "+startMonth+" endMonth = "+endMonth+" startDayOfYear = "+startDayOfYear+" endDayOfYear = "+endDayOfYear+" startDayOfMonth = "+startDayOfMonth+" endDayOfMonth = "+endDayOfMonth+" startHourOfDay = "+startHourOfDay+" endHourOfDay = "+endHourOfDay;
		m_Logger.info(msg);
		int yearCount = endYear-startYear+1;
		int addDays = 0;
		// count the leap years in the range before its last year, whose day of year holds its leap day
		for(int i=0;i<yearCount-1;i++){
			Calendar cal = Calendar.getInstance();
			cal.set(startYear,1,1,0,0,0);
			int noOfDays = cal.getActualMaximum(Calendar.DAY_OF_YEAR);
			if(noOfDays ==366){
				addDays ++;
			}
			startYear++;
		}


		// The day count is multiplied by 24, then the hours before the start hour and after the
		// end hour are dropped. Same day, hours 5 to 7: 1*24 - (4 + 17) = 3 hours.
		int loopCount = ((yearCount*365) - ((startDayOfYear-1) + (365 - endDayOfYear))) *24 -  ((startHourOfDay -1) + (24 - endHourOfDay)) ;
		
		// one extra day of hours per leap year
		loopCount  = loopCount  + (addDays *24) ;
		msg = "loopCount for hours = "+loopCount + "addDays = "+addDays;
		m_Logger.info(msg);
		param.put("loopCount",new Integer(loopCount));
		param.put("currentYear",new Integer(currentYear));
		param.put("currentMonth",new Integer(startMonth));
		param.put("currentDayOfYear",new Integer(startDayOfYear));
		param.put("currentDayOfMonth",new Integer(startDayOfMonth));
		param.put("currentHourOfDay",new Integer(startHourOfDay));
		return param;
	}

	
    /**
     * Opens one connection for the whole walk and releases it in the finally block. getDownTime
     * opens its own connections inside the loop, and so do any nested rollups it triggers.
     */
    protected void writeSummaryData(Hashtable param,String unit, int deviceId) throws SQLException {
        DataManager dataMgr = DataManager.getInstance();
		DataConnection con = dataMgr.getConnection();
		try {

            int currentYear=0;int currentMonth=0;int currentWeekOfYear=0;int currentDayOfYear=0;int currentHourOfDay=0;
			// loopCount must be present. Any position key that is missing stays 0. A loopCount of
			// zero or less writes no rows but still runs the cleanup delete.
			int loopCount = ((Integer) param.get("loopCount")).intValue();
			if(param.get("currentYear") != null){
			  currentYear =((Integer) param.get("currentYear")).intValue();
			}
			if(param.get("currentMonth") != null){
			  currentMonth =((Integer) param.get("currentMonth")).intValue();
			}
			if(param.get("currentWeekOfYear") != null){
			  currentWeekOfYear =((Integer) param.get("currentWeekOfYear")).intValue();
			}
			if(param.get("currentDayOfYear") != null){
				currentDayOfYear =((Integer) param.get("currentDayOfYear")).intValue();
			}
			if(param.get("currentHourOfDay") != null){
				currentHourOfDay =((Integer) param.get("currentHourOfDay")).intValue();
			}


			for(int i=0;i<loopCount;i++){
                long[] range =null;
				// Each unit reads only the position fields its range call needs. For example,
				// weekly ignores currentMonth and currentDayOfYear.
				if(unit.equalsIgnoreCase(MONTHLY)){
					range = RangeCalculator.getMonthRange(currentYear, currentMonth);
				}else if(unit.equalsIgnoreCase(WEEKLY)){
					range = RangeCalculator.getWeekRange(currentYear, currentWeekOfYear);
				}else if(unit.equalsIgnoreCase(DAILY)){
					range = RangeCalculator.getDayRange(currentYear, currentDayOfYear);
				}else if(unit.equalsIgnoreCase(HOURLY)){
					range = RangeCalculator.getHourRange(currentYear, currentDayOfYear, currentHourOfDay);
				}
                
                 m_Logger.info("RollupCalculator Range from :"+range[0]+"  to"+range[1]);
                 long from = range[0];
                 long to = range[1];
				long downTime=0;
				long upTime =0;

				// Daily and hourly ranges are computed from detail samples; every other unit is
				// summed from daily summary rows.
				Map times = getDownTime(deviceId,unit,from,to);
				if(times.get("upTime")!=null)
					upTime = ((Long)times.get("upTime")).longValue();
				if(times.get("downTime")!=null)
					downTime = ((Long)times.get("downTime")).longValue();
					// Negative figures are floored at 0 before any cap or default is applied.
					if(upTime<0)
						upTime=0;
					if(downTime<0)
						downTime=0;

                // Uptime is capped at the length of its period: for monthly, ONE_DAY_TIME times
                // RangeCalculator.getMaxDayCount(from). Hourly uptime has no cap.
                if(unit.equalsIgnoreCase(MONTHLY)){
                    long maxUpTime = ONE_DAY_TIME * RangeCalculator.getMaxDayCount(from);
                    if(upTime > maxUpTime){
                        upTime = maxUpTime;
                        m_Logger.info("RollupCalculator upTime :"+upTime+">  maxDaytime:"+maxUpTime+"  hence setting upTime=maxDaytime");
                    }
                }else if(unit.equalsIgnoreCase(WEEKLY)){
                    long maxUpTime = ONE_WEEK_TIME;
                    if(upTime > maxUpTime){
                        upTime = maxUpTime;
                        m_Logger.info("RollupCalculator upTime :"+upTime+">  maxWeektime:"+maxUpTime+"  hence setting upTime=maxWeektime");
                    }
                }else if(unit.equalsIgnoreCase(DAILY)){
                    long maxUpTime = ONE_DAY_TIME;
                    if(upTime > maxUpTime){
                        upTime = maxUpTime;
                        m_Logger.info("RollupCalculator upTime :"+upTime+">  maxMonthtime:"+maxUpTime+"  hence setting upTime=maxMonthtime");
                    }
                }
                
                // A period with no uptime is recorded as fully down for monthly, weekly and daily.
                // For hourly, whatever downtime was computed is kept.
                if(upTime == 0){
                    if(unit.equalsIgnoreCase(MONTHLY)){
                        downTime = ONE_DAY_TIME * RangeCalculator.getMaxDayCount(from);
                        m_Logger.info("RollupCalculator upTime 0 hence setting downtime=maxMonthtime");
                    }else if(unit.equalsIgnoreCase(WEEKLY)){
                        downTime = ONE_WEEK_TIME;
                        m_Logger.info("RollupCalculator upTime 0 hence setting downtime=maxWeektime");
                    }else if(unit.equalsIgnoreCase(DAILY)){
                        downTime = ONE_DAY_TIME;
                        m_Logger.info("RollupCalculator upTime 0 hence setting downtime=maxDayime");
                    }
                }
                
				// Rows are keyed by time, unit and device. This lookup decides between insert and
				// update, so rerunning a range overwrites its rows instead of duplicating them.
				String query = "select Time from " + TABLE_SUMMARY + " where " + COL_TIME + "='" + from + "'" + " AND "+ COL_UNIT + "='" +unit +"'"+" AND " + COL_DEV_ID + " =" +deviceId;    
				
                String msg = "select query2 = " + query;
                m_Logger.info(msg);
                
				ResultSet rs = con.executeQuery(query);
				boolean found = false;

				while(rs.next()){
					found = true;
				}

				if(! 	found ){
				    // The VALUES list is positional: device, period start, unit, downtime, uptime.
				    // It relies on the summary table's column order.
				    String insert = "insert into " + TABLE_SUMMARY+" values("+"'"+deviceId+"', "+from+", '"+unit+"', "+ downTime+", "+upTime+")";
                    msg = "Insert stmt = " + insert ;
                    m_Logger.info(msg);
					con.executeUpdate(insert);
				}else{
                    String update = "update " + TABLE_SUMMARY + " set " + COL_DOWNTIME + "=" + downTime + ", " + COL_UPTIME +"="+upTime+" WHERE " + COL_DEV_ID + " ='" + deviceId+ "' AND "+COL_TIME+"=" +from  + " AND " + COL_UNIT + "="+ "'"+unit+"'";
                    msg = "Update stmt = " + update ;
                    m_Logger.info(msg);
					con.executeUpdate(update);
				}


				// Moves the position one period forward; the next iteration's range call depends
				// on these wraps.
				if(unit.equalsIgnoreCase(YEARLY)){
					currentYear++;
				}else if(unit.equalsIgnoreCase(MONTHLY)){
					currentMonth++;
					if(currentMonth ==13){
						currentMonth =1;
						currentYear++;
					}
				}else if (unit.equalsIgnoreCase(WEEKLY)){
				
					currentWeekOfYear++;
					// Week 52 is followed by week 1 of the next year, matching the 52-week count
					// in getWeekCount.
					if(currentWeekOfYear ==53){
						currentWeekOfYear =1;
						currentYear++;
					}
				}else if(unit.equalsIgnoreCase(DAILY)){
					currentDayOfYear++;
					// The day wraps past the year's real length. For example, day 365 of 2023
					// becomes 366, which equals 365+1, so the position becomes day 1 of 2024.
					Calendar cal = Calendar.getInstance();
					cal.set(currentYear,1,1,0,0,0);
					int noOfDays = cal.getActualMaximum(Calendar.DAY_OF_YEAR);
					if(currentDayOfYear ==noOfDays+1){
						currentDayOfYear =1;
						currentYear++;
					}
				}else if(unit.equalsIgnoreCase(HOURLY)){
					// Hour 23 wraps to hour 0 of the next day of year. The year-length check then
					// rolls the year when that day passes the end of the year.
					currentHourOfDay++;
					if(currentHourOfDay ==24 ){
						currentHourOfDay =0;
						currentDayOfYear++;
						
					}
					Calendar cal = Calendar.getInstance();
					cal.set(currentYear,1,1,0,0,0);
					int noOfDays = cal.getActualMaximum(Calendar.DAY_OF_YEAR);
					if(currentDayOfYear ==noOfDays+1){
						currentDayOfYear =1;
						currentYear++;
					}					
				}

			}

			//Now we will delete those records which are older than three days.
			long duration = System.currentTimeMillis() - 3*ONE_DAY_TIME;
			// Runs at the end of every call, so performRollup prunes detail samples older than
			// three days (relative to now) once per unit pass. Samples needed to recompute older
			// daily rows are then gone.
			String sql = "DELETE FROM " + TABLE_DETAIL + " WHERE " + COL_TIME + " < " + duration;    
            m_Logger.info(sql);
            con.executeUpdate(sql);
			
		}
		finally {
				if (con != null) dataMgr.releaseConnection(con);
		}
	
	}

	/**
	 * Writes daily rows backwards from startTime, one day per row, with downtime 0. Each row gets
	 * a full day of uptime until less than a day remains. Example: 1.5 days of uptime gives a
	 * full-day row at startTime minus one day and a half-day row at startTime minus two days.
	 */
	private void writeDailyPrevRecords(long upTime, long startTime, int deviceId) throws SQLException{
		String METHOD_NAME = "writeDailyPrevRecords";
    DataManager dataMgr = DataManager.getInstance();
    DataConnection con = null;
    String query = null;
		try {
			con = dataMgr.getConnection(); 
	    	int count=1;
			// Each insert is plain, with no existence check. count sets how many days back the row
			// is placed.
			while(upTime > 0){
            query = "INSERT INTO " + TABLE_SUMMARY + " VALUES("
              + deviceId + "," 
				      + (startTime-(count*ONE_DAY_TIME)) + "," 
              + "'" + DAILY + "'," 
              + "0,";

				// write upTime
				if(upTime > ONE_DAY_TIME){
					upTime -= ONE_DAY_TIME;
					query += ONE_DAY_TIME;
				}else{
					query += upTime;
					upTime = 0l;
				}	
				query += ")";
				m_Logger.info("Inserting prev uptimes-->" + query);
				con.executeUpdate(query);
				count++;
				// count goes on increasing
			} 
		} catch(SQLException se) {
			// An SQL error is logged with the failing statement and not rethrown, so the caller
			// continues with whatever rows were already inserted.
			m_Logger.error("Exception in the query on Method :"+METHOD_NAME+" query:"+query,se);
		} finally {
				if (con != null) dataMgr.releaseConnection(con);
		}
	}
    
    /**
     * Returns a map with Long values under upTime and downTime; the summary path always fills both
     * keys.
     */
    protected Map getDownTime(int deviceId,String summaryUnit, long from, long to) throws SQLException{
        HashMap timeValues = new HashMap();
        if(summaryUnit.equalsIgnoreCase(DAILY) || summaryUnit.equalsIgnoreCase(HOURLY))
            timeValues = calculateDailyUpDownTime(deviceId, from, to);
        else
            timeValues = calculateSummaryUpDownTime(deviceId, from, to);
        return timeValues;
    }

	/**
	 * Sums only summary rows whose unit is the literal 'daily' and whose time falls in [from, to).
	 * With no matching rows, the sums are SQL NULL, which getLong reads as 0.
	 */
	public HashMap calculateSummaryUpDownTime(int deviceId, long from, long to) throws SQLException{
    DataManager dataMgr = DataManager.getInstance();
		DataConnection con = dataMgr.getConnection();
		HashMap timeValues = new HashMap();
		try {
			String query = "select sum(" + COL_UPTIME + "), sum(" + COL_DOWNTIME + ") from " + TABLE_SUMMARY + " where " + COL_DEV_ID + " =" +deviceId + " AND " + COL_TIME + " >= " + from + " AND " + COL_TIME + " < " + to+" AND "+COL_UNIT +" ='daily'";    
            String msg = "select query = " + query;
            m_Logger.info(msg);
            ResultSet rs1 = con.executeQuery(query);

			long downTime = 0;
			long upTime = 0;

			while(rs1.next()){
				upTime = rs1.getLong(1);
				downTime = rs1.getLong(2);
			}
			timeValues.put("upTime", new Long(upTime));
			timeValues.put("downTime", new Long(downTime));

		}
		finally {
		if (con != null) dataMgr.releaseConnection(con);
		}

		return timeValues;
	}

	/**
	 * Treats each detail sample's uptime as time since boot, so time minus uptime is that sample's
	 * boot moment. It sums the uptime of each boot session inside [from, to), and counts the gap
	 * between the last sample before a reboot and the next boot as downtime.
	 */
	public HashMap calculateDailyUpDownTime(int deviceId, long from, long to) throws SQLException{
		String METHOD_NAME = "calculateDailyUpDownTime";
        DataConnection con = null;
        HashMap timeValues = null;
        String query = null;
        DataManager dataMgr = DataManager.getInstance();
        
        try {
			int count =0;
			int reboot = 0;			
			long time = 0;
			long preTime = 0;
			long downTime = 0;
			long upTime = 0;
			long sumDownTime = 0;
			long addDownTime = 0;
			long sumUpTime = 0;
			long subtractUpTime = 0;
			long totalDownTime = 0;
			long totalUpTime = 0;
			long preUpTime =0;
			// an hourly range has no midnight to correct and no previous days to fill in
			boolean dayRange = (to - from) > ONE_MINUTE_TIME * 60;
			timeValues = new HashMap();
				con = dataMgr.getConnection(); 
			// The time ordering is required: preTime and preUpTime must belong to the sample just
			// before the current one.
			query = "select " + COL_TIME + ", " + COL_UPTIME + ", " + COL_REBOOT + " from " + TABLE_DETAIL +
				" where " + COL_DEV_ID + " =" +deviceId + " AND " + COL_TIME + " >= " + from + " AND " + COL_TIME + " < " + to+" ORDER BY " +COL_TIME;    
            String msg =  "query stmt = " + query;
            System.out.println(msg);
            ResultSet rs1 = con.executeQuery(query);


			while(rs1.next()){
				addDownTime =0;
				subtractUpTime =0;

				time = rs1.getLong(COL_TIME);
				upTime = rs1.getLong(COL_UPTIME);
				reboot = rs1.getInt(COL_REBOOT);

				// first record of the day: correct for time before the start of the range
				if(count ==0){

					// Before this day's row exists, the previous day's summary row may be adjusted
					// using this first sample.
					if(dayRange && isFirstRecordAfterMidnight(deviceId,from)){
						applyMidnightCorrection(time, upTime,from,deviceId);
					}

					// A boot after the start of the range means the stretch from the range start
					// to that boot was down.
					if(((time- upTime) ) > (from )){
						addDownTime = (time- upTime) -(from );
					}
					// A boot before the start of the range means part of this uptime belongs to an
					// earlier range, and that part is removed.
					if(((time- upTime) ) < (from )){
						subtractUpTime = upTime - (time - from );
					}
				}

				count++;
				// A reboot flag closes the previous session. Downtime is this boot moment minus
				// the previous sample time. Example: previous sample at 10:00, reboot sample at
				// 10:30 with 10 minutes uptime: boot is at 10:20, so 20 minutes of downtime.
				if((preTime !=0) && (reboot == 1)){
					downTime = (time-upTime)-preTime;
					sumDownTime = sumDownTime +downTime;
                    m_Logger.info("RollupCalculator calculateDailyUpDownTime reboot == 1 detected for time:"+time+" and uptime:"+upTime);
					// The closing session's uptime is trimmed to the part after from before it is
					// added to sumUpTime.
					if(preTime - preUpTime  < (from )){
						subtractUpTime = preUpTime - (preTime  - from );
					}else{
						subtractUpTime =0;
					}

					sumUpTime = sumUpTime +preUpTime - subtractUpTime;
                    
				}
				preTime = time;
				preUpTime = upTime;
			}
		
			m_Logger.info("TotalDownTime =" + sumDownTime  + "+" + addDownTime );
			totalDownTime = sumDownTime  + addDownTime;

			// The last session is still open. Its uptime is added up to the last sample, trimmed
			// to start at from. With no rows, count is 0 and the result is 0 up and 0 down.
			if(count > 0 && ( time - upTime) < (from )){
				subtractUpTime = upTime - ( time - from );
			}else{
				subtractUpTime =0;
			}                                  

			totalUpTime = sumUpTime + upTime - subtractUpTime;
            m_Logger.info("Totaluptime =" + sumUpTime+"+"+upTime+"-"+subtractUpTime+"="+totalUpTime);

			// uptime reaches back before this day: fill in the missing previous days
			if(dayRange && upTime > totalUpTime){
				if(!checkPrevDayDataPresent(from,deviceId)){
					writeDailyPrevRecords(upTime - totalUpTime, from,deviceId);
					// The list runs from `from` back to the earliest backfilled moment. The weekly
					// and monthly passes then run while the caller's writeSummaryData loop is
					// still in progress.
					List timeStamps = new ArrayList();
					timeStamps.add(new Long(from));
					timeStamps.add(new Long((from-upTime + totalUpTime)));
					writeWeeklyRecords(timeStamps,deviceId);
					writeMonthlyRecords(timeStamps,deviceId);
				}
			}

			timeValues.put("upTime", new Long(totalUpTime));
			timeValues.put("downTime", new Long(totalDownTime));
            m_Logger.info("Up Downtime values :"+timeValues);
		} catch(SQLException se) {
			// Logs the failing query and rethrows, so the caller's summary walk stops.
			m_Logger.info("Exception in the query on Method :"+METHOD_NAME+" query:"+query);
			throw se;
		} finally {
      if (con != null) dataMgr.releaseConnection(con);
		}
		return timeValues;
	}

	/**
	 * Returns true only when a daily summary row exists at exactly one ONE_DAY_TIME before from
	 * for this device.
	 */
	private boolean checkPrevDayDataPresent(long from, int deviceId)throws SQLException{
		DataConnection con = null;
		DataManager dataMgr = DataManager.getInstance(); 
		try{
			con = dataMgr.getConnection(); 
			long lastDay = from - ONE_DAY_TIME;
			String query =" SELECT " + COL_TIME + " FROM  " + TABLE_SUMMARY + " WHERE "+ COL_DEV_ID + " =" +deviceId + " AND "+ COL_TIME + " = " + lastDay + " AND " + COL_UNIT +" ='daily'" ;    
			String msg = "query stmt = " + query;
            m_Logger.info("Exceuting query-->" + msg);
			ResultSet rs1 = con.executeQuery(query);

			if(rs1.next()){
				return true;
			}
			return false;
	  }	finally {
      if (con != null) dataMgr.releaseConnection(con);
		}
	}

	/**
	 * Returns true when this day has no daily summary row yet and the device already has at least
	 * one monthly row. A device with no monthly rows counts as new and gets no correction.
	 */
	private boolean isFirstRecordAfterMidnight(int deviceId, long from)throws SQLException{
		boolean firstRecord = false;
		boolean firstRecAfterMidnight = false;
    DataConnection con = null;
    DataManager dataMgr = DataManager.getInstance(); 
    try{
		con = dataMgr.getConnection(); 
		String query =" SELECT " + COL_TIME + " FROM  " + TABLE_SUMMARY + " WHERE "+ COL_DEV_ID + " =" +deviceId + " AND "+ COL_TIME + " = " + from + " AND " + COL_UNIT +" ='daily'" ;    
        String msg = "query stmt = " + query;
        m_Logger.info(msg);
        ResultSet rs1 = con.executeQuery(query);

       if(!rs1.next()){ 
				firstRecAfterMidnight = true;
		    }
			
				
				// Any monthly row for the device is enough; only its existence is tested.
				String query1 =" SELECT " + COL_UNIT + " FROM  " + TABLE_SUMMARY + " WHERE "+ COL_DEV_ID + " =" +deviceId + " AND "+ COL_UNIT + " ='monthly'";    

                 msg = "query stmt = " + query1;
                 m_Logger.info(msg);
                 
				 ResultSet rs2 = con.executeQuery(query1);
				 //If sum has not got any previous record this is the first record
				 if(!rs2.next()){ 
				     firstRecord = true;
				 }

        if(firstRecAfterMidnight && !firstRecord ){
            msg = "********************* First Record After Midnight *********** ";
            return true;
        }
				
			return false;
		} finally {
				if (con != null) dataMgr.releaseConnection(con);
		}
	}

/**
 * Rewrites the device's highest-time daily summary row, taken as the day before from. It uses the
 * first sample of the new day to credit the uptime that ran up to midnight. The three branches
 * depend on how long the device had been up and whether it booted before from.
 */
private void applyMidnightCorrection(long time, long upTime,long from, int deviceId)throws SQLException{
    m_Logger.info("RollupCalculator calling applyMidnightCorrection");
    DataConnection con = null;
    DataManager dataMgr = DataManager.getInstance(); 
    con = dataMgr.getConnection();

    try
    {
        long preTime =0;
        long preUpTime =0;
        long sumTime=0;

        // Case 1: the device had been up for more than an hour. The time between the last detail
        // sample before from and from itself is added to that day's uptime.
        if(upTime > (ONE_MINUTE_TIME *60)){

            // If no earlier detail sample exists, preTime stays 0 and from - preTime is huge, so
            // the cap below sets a full day.
            String query =" SELECT " + " MAX(" +COL_TIME + ") " + " FROM  " + TABLE_DETAIL + " WHERE "+ COL_DEV_ID + " =" +deviceId + " AND "+ COL_TIME + " < " + from + " GROUP BY " + COL_DEV_ID;    
            String msg =  "query stmt = " + query;
            m_Logger.info(msg);
            ResultSet rs1 = con.executeQuery(query);
            if(rs1.next()){
                preTime = rs1.getLong(1);
            }


            String query1 =" SELECT " + " MAX(" +COL_TIME + ")" + " FROM  " + TABLE_SUMMARY + " WHERE "+ COL_DEV_ID + " =" +deviceId + " AND "+ COL_UNIT + " ='daily'" + " GROUP BY " + COL_DEV_ID;    

            msg = "query stmt = " + query1;
            m_Logger.info(msg);
            ResultSet rs2 = con.executeQuery(query1);
            if(rs2.next()){
                sumTime = rs2.getLong(1);
            }

            String query2 =" SELECT " +COL_UPTIME+ " FROM  " + TABLE_SUMMARY + " WHERE "+ COL_DEV_ID + " =" +deviceId + " AND "+ COL_UNIT + " ='daily'" + " AND "+ COL_TIME + " =" +sumTime;    
            msg = "query stmt = " + query2;
            m_Logger.info(msg);
            ResultSet rs3 = con.executeQuery(query2);

            if(rs3.next()){
                preUpTime = rs3.getLong(1);				
            }

            // Example: stored uptime 23 hours, last sample 30 minutes before from: new uptime 23.5
            // hours, and downtime is the remaining half hour of ONE_DAY_TIME.
            long newUpTime = preUpTime + (from -preTime);
            
            if(newUpTime > ONE_DAY_TIME){
                newUpTime = ONE_DAY_TIME;
            }
            long newDownTime = ONE_DAY_TIME - newUpTime;

           msg = " preUpTime = "+preUpTime+" from "+from+" preTime "+preTime+" LastSumTime "+sumTime+" newUpTime "+newUpTime+" newDownTime "+newDownTime ;
           m_Logger.info(msg);
           
           // Clamping happens after downtime is derived, so a negative uptime still makes downtime
           // exceed the day before it is written.
           if(newUpTime < 0){
           	newUpTime = 0;
           }
           if(newDownTime < 0){
           	newDownTime = 0;
           }

            // Both columns are replaced on the highest-time daily row found above, not on a row at
            // a fixed day.
            String update = "update " + TABLE_SUMMARY + " set " + COL_UPTIME + "=" + newUpTime + ", " + COL_DOWNTIME +"="+newDownTime+" WHERE " + COL_DEV_ID + " ='" + deviceId+ "' AND "+COL_TIME+"=" +sumTime  + " AND "+ COL_UNIT +" ='daily'";

            msg =   "Update stmt = " + update ;
            m_Logger.info(msg);

         con.executeUpdate(update);
         msg = "********************* Applied midnight Correction for Case 1 *********** ";
        //Case 1 where there is more than a hour data before the first one after 12 Midnight

        }
        else if( (time - upTime) < (from))
        {
            // Case 2: uptime of an hour or less, and a boot before from. Only the part of the
            // current session before from is added to the previous day.
            String query1 =" SELECT " + " MAX(" +COL_TIME + ")" + " FROM  " + TABLE_SUMMARY + " WHERE "+ COL_DEV_ID + " =" +deviceId + " AND "+ COL_UNIT + " ='daily'" + " GROUP BY " + COL_DEV_ID;
            String msg = "query stmt = " + query1;
            m_Logger.info(msg);
            ResultSet rs2 = con.executeQuery(query1);
            if(rs2.next()){
                sumTime = rs2.getLong(1);
            }
            String query2 =" SELECT " +COL_UPTIME+ " FROM  " + TABLE_SUMMARY + " WHERE "+ COL_DEV_ID + " =" +deviceId + " AND "+ COL_UNIT + " ='daily'" + " AND "+ COL_TIME + " =" +sumTime;
            msg = "query stmt = " + query2;
            m_Logger.info(msg);
            ResultSet rs3 = con.executeQuery(query2);
            if(rs3.next()){
                preUpTime = rs3.getLong(1);
            }

            // Example: a sample 20 minutes after from with 50 minutes of uptime booted 30 minutes
            // before from, so 30 minutes are added to the stored uptime.
            long newUpTime = preUpTime + upTime - (time  - from);
            if(newUpTime >ONE_DAY_TIME){
                newUpTime = ONE_DAY_TIME;
            }

            long newDownTime = ONE_DAY_TIME - newUpTime;
            if(newUpTime < 0){
            	newUpTime = 0;
            }
            if(newDownTime < 0){
            	newDownTime = 0;
            }
            
            String update = "update " + TABLE_SUMMARY + " set " + COL_UPTIME + "=" + newUpTime + ", " + COL_DOWNTIME +"="+newDownTime+" WHERE " + COL_DEV_ID + " ='" + deviceId+ "' AND "+COL_TIME+"=" +sumTime  + " AND "+ COL_UNIT +" ='daily'";

            msg =   "Update stmt = " + update ;
            m_Logger.info(msg);
            con.executeUpdate(update);
            msg = "********************* Applied midnight Correction for Case 2 *********** ";
        }
        else
        {
            // Case 3: the boot is at or after from. The previous day's uptime stays as stored, and
            // only its downtime is recomputed as the rest of the day.
            String query1 =" SELECT " + " MAX(" +COL_TIME + ")" + " FROM  " + TABLE_SUMMARY + " WHERE "+ COL_DEV_ID + " =" +deviceId + " AND "+ COL_UNIT + " ='daily'" + " GROUP BY " + COL_DEV_ID;
            String msg = "query stmt = " + query1;
            m_Logger.info(msg);
            ResultSet rs2 = con.executeQuery(query1);
            if(rs2.next()){
                sumTime = rs2.getLong(1);
            }
            String query2 =" SELECT " +COL_UPTIME+ " FROM  " + TABLE_SUMMARY + " WHERE "+ COL_DEV_ID + " =" +deviceId + " AND "+ COL_UNIT + " ='daily'" + " AND "+ COL_TIME + " =" +sumTime;
            msg = "query stmt = " + query2;
            m_Logger.info(msg);
            ResultSet rs3 = con.executeQuery(query2);
            if(rs3.next()){
                preUpTime = rs3.getLong(1);
            }

            long newDownTime = ONE_DAY_TIME - preUpTime;
            if(newDownTime < 0){
            	newDownTime = 0;
            }
            String update = "update " + TABLE_SUMMARY + " set " + COL_DOWNTIME+"="+newDownTime+" WHERE " + COL_DEV_ID + " ='" + deviceId+ "' AND "+COL_TIME+"=" +sumTime  + " AND "+ COL_UNIT +" ='daily'";
            msg =   "Update stmt = " + update ;
            m_Logger.info(msg);
            con.executeUpdate(update);
            msg = "********************* Applied midnight Correction for Case 3 *********** ";
             m_Logger.info(msg);
        }
    
    }
    finally {
            if (con != null) dataMgr.releaseConnection(con);
    }
}

/*  For Testing */
public static void main(String[] args) throws Exception {
    // Runs calculateDailyUpDownTime for device 1 over a fixed millisecond range and discards the
    // result; it needs a working DataManager connection.
    RollupCalculator l_roll = new RollupCalculator();
    l_roll.calculateDailyUpDownTime(1,1212L,2323L);

}
}
