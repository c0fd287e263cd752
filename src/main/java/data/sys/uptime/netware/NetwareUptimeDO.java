/*
 * Turns a Netware Uptime transfer object into this data object. It copies the properties across,
 * scales the seconds value to milliseconds, and runs the inherited boot-time calculation last. Any
 * other input type is logged at info level and yields null.
 */
package data.sys.uptime.netware;

import com.tektools.datamodel.DataModel;
import com.tektools.datamodel.TekObject;
import com.tektools.datamodel.to.uptime.netware.Uptime;

import data.sys.uptime.OSUptimeDO;

import org.apache.log4j.Logger;

public class NetwareUptimeDO extends OSUptimeDO  {
    private static final long serialVersionUID = 7581694115039420106L;


    private Logger m_Logger = Logger.getLogger(NetwareUptimeDO.class.getName());


	public DataModel populateFrom (TekObject to) {

        if (to instanceof Uptime) {
          if (m_Logger.isDebugEnabled()) {
          	m_Logger.debug("NetwareUptimeDO received Uptime data");
          }
          copyProperties(this, to);
          // Null seconds leave milliseconds unset; otherwise 90 seconds becomes 90000.0
          // milliseconds.
          if (getUptime_in_s() != null) {
            setUptime_in_ms(new Float( getUptime_in_s().floatValue() * 1000));
          }
          super.calculateBootTime();
          return this;
        }
        m_Logger.info("NetwareUpTimeDO didn't receive Uptime object");
        return null;
    }
}
