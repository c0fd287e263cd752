package data.sys.uptime;

import com.tektools.datamodel.Container;
import com.tektools.datamodel.dmo.uptime.UptimeDO;
import com.tektools.utils.Collectible;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds uptime data objects for one device. It persists itself when a reboot is flagged, or
 * otherwise at most once every m_PersistThreshold.
 */
public class OSUptimeContainer extends Container {

	private static final long serialVersionUID = -6117933768106096872L;
	private boolean bReboot = false;
	private Logger m_Logger = Logger.getLogger(OSUptimeContainer.class.getName());

//	persist after every 5 min
	private long 	m_LastPersistTime	= 0;
	/**
	 * 5 * 60 * 1000 = 300000 ms. Because m_LastPersistTime starts at 0, the first call always
	 * meets this threshold.
	 */
	private long	m_PersistThreshold	= 5* (60 * 1000);
	private List 	lst_timeStamps = null;


	public String getArchiveName(){
		return "uptime";
	}

	/**
	 * Inserts the uptime data objects of this container into the database and
	 * puts the list of raw data timestamps back into the collectible.
	 *
	 */
	public boolean insertToDB(Collectible collectible) {
		UptimeDO uptime = null;
		Map fieldsMap;
		List lstUptimeDOs = null;


		// With no UptimeDO objects, nothing is written and the collectible is left unchanged.
		lstUptimeDOs = getAllDataObjects(UptimeDO.class);

		if (lstUptimeDOs == null) {
            m_Logger.error("OSUptimeContainer unable to insert into database - No DataObjects found in container!");
			return false; //no DO's found
		}

		// The collectible carries the timestamp list from earlier calls. Raw timestamps are
		// appended to it, and a new list is started when it holds none.
		this.lst_timeStamps = (List) collectible.getObject();
		if(null == this.lst_timeStamps)
			this.lst_timeStamps = new ArrayList();


		Iterator it = lstUptimeDOs.iterator();
		while (it.hasNext()) {
			uptime = (UptimeDO)it.next();
			fieldsMap = new HashMap();
			if (uptime != null) {
				fieldsMap.clear();
				//raw data table insert
				if (uptime.isRawData()) {
					fieldsMap.put(UptimeModuleConstants.DB_ENT_UPTIME_DEVICEID, new Integer(collectible.getDeviceId()));
					fieldsMap.put(UptimeModuleConstants.DB_ENT_UPTIME_TIME,	  uptime.getAggTime());
					fieldsMap.put(UptimeModuleConstants.DB_ENT_UPTIME_UPTIME,	  uptime.getUptime_in_ms());
					fieldsMap.put(UptimeModuleConstants.DB_ENT_UPTIME_REBOOT,   uptime.getReboot());
					// Only raw records add a timestamp. Summary records add none.
					this.lst_timeStamps.add(uptime.getAggTime());
					updateDbReplace(UptimeModuleConstants.DB_ENT_UPTIME, fieldsMap);
				}
				//sum data table insert
				else {
					fieldsMap.put(UptimeModuleConstants.DB_ENT_SUM_UPTIME_TIME, 			uptime.getAggTime());
					fieldsMap.put(UptimeModuleConstants.DB_ENT_SUM_UPTIME_SUMMARYUNIT, 	uptime.getAggType());
					fieldsMap.put(UptimeModuleConstants.DB_ENT_SUM_UPTIME_DOWNTIME, 		uptime.getDowntime_in_ms());
					fieldsMap.put(UptimeModuleConstants.DB_ENT_SUM_UPTIME_UPTIME,			uptime.getUptime_in_ms());
					updateDbReplace(UptimeModuleConstants.DB_ENT_SUM_UPTIME, fieldsMap);
				}
			}
		}
		//put new list back in the Collectible
		collectible.setObject(this.lst_timeStamps);
		return true;
	}





	/**
	 *
	 * check to see if a persist request is called
	 * based on the persist time interval
	 * or a reboot was detected
	 * if so persist this container
	 *
	 */
	@Override
	public void persistContainer(){
		long curTime = System.currentTimeMillis();
		long persistElapseTime = curTime - m_LastPersistTime;

		// A reboot takes precedence over the timer. Clearing the flag afterwards means later calls
		// persist only on the timer.
		if (isRebootDetected()) {
			m_Logger.warn("OSUptimeContainer reboot detected. Persisting container");
			super.persistContainer();
			// reset the flag;
			rebootDetected(false);
			m_LastPersistTime = curTime;
		} else {
			if (persistElapseTime >= m_PersistThreshold) {

				m_Logger.warn("OSUptimeContainer threshold met ("+ m_PersistThreshold + " ms) to persist uptime data");
				super.persistContainer();
				m_LastPersistTime = curTime;

			} else {
				if(m_Logger.isDebugEnabled())
					m_Logger.debug("OSUptimeContainer no Reboot detected. Not Persisting container");
			}
		}
	}

	/**
	 * Synchronized so that setting and reading the flag go through the container's lock.
	 */
	public synchronized void rebootDetected(boolean bFlag) {
		this.bReboot = bFlag;
	}

	public synchronized boolean isRebootDetected() {
		return this.bReboot;
	}

} //OSUptimeContainer
