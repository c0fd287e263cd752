/*
 * Builds a Unix uptime data object from an Uptime transfer object that gives days, hours and
 * minutes. It sums these into seconds and milliseconds before the inherited boot-time calculation
 * runs, and returns null for any other input.
 */
package data.sys.uptime.unix;

import com.tektools.datamodel.DataModel;
import com.tektools.datamodel.TekObject;
import com.tektools.datamodel.to.uptime.unix.Uptime;

import data.sys.uptime.OSUptimeDO;

public class UnixUptimeDO extends OSUptimeDO {

    private static final long serialVersionUID = 1449290077143273314L;


	public DataModel populateFrom(TekObject to) {
        if (to instanceof Uptime) {
        	Uptime ut = (Uptime) to;
        	
        	populate(true, to);

        	Float days = ut.getDays();
        	Float hrs = ut.getHours();
        	Float mins = ut.getMinutes();
        	// Missing parts count as zero, so 1 day, 2 hours and 3 minutes gives 86400 + 7200 +
        	// 180 = 93780 seconds, stored as 93780000 milliseconds.
        	float up_secs = ( days != null ? days.floatValue():0f) * 86400f +
        					(hrs != null ? hrs.floatValue():0f) * 3600f +
        					(mins != null ? mins.floatValue():0f) * 60f;
        	setUptime_in_s(new Float(up_secs));
        	setUptime_in_ms(new Float(getUptime_in_s().floatValue() * 1000));
        	
        	super.calculateBootTime();
        	
        	return this;
        }
        return null;
    }
}
