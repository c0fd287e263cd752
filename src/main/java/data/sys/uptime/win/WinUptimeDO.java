/*
 * Fills this data object from a Windows Uptime transfer object by copying its properties and
 * deriving milliseconds from the copied seconds when present. It then runs the inherited boot-time
 * calculation, and returns null for other inputs.
 */
package data.sys.uptime.win;

import com.tektools.datamodel.DataModel;
import com.tektools.datamodel.TekObject;
import com.tektools.datamodel.to.uptime.win.Uptime;

import data.sys.uptime.OSUptimeDO;

import org.apache.log4j.Logger;

public class WinUptimeDO extends OSUptimeDO {

    private static final long serialVersionUID = -8243952509869287331L;


    private Logger m_Logger = Logger.getLogger(WinUptimeDO.class.getName());


   	public DataModel populateFrom (TekObject to) {

        if (to instanceof Uptime) {
          if (m_Logger.isDebugEnabled()) {
          	m_Logger.debug("WinUptimeDO received Uptime data");
          }
          copyProperties(this, to);
          if (getUptime_in_s() != null) {
            setUptime_in_ms(new Float(getUptime_in_s().floatValue() * 1000));
          }
          // Runs even when the copied seconds were null, in which case milliseconds is not
          // recomputed.
          super.calculateBootTime();

          return this;
        }

        return null;
    }
  }
