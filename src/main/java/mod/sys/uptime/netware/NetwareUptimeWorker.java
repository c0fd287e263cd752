/*
 * Reads server uptime through a native wrapper and pushes it into a mock parser as one record.
 * gatherUptime fetches the asset info string for the server named by the server.name system
 * property. It takes the quoted value attribute that follows currentServerTime_ and, only for a
 * whole-number value, stores it and calls addDataToParser. That method fills the mock parser, sets
 * the record's object definition, hands the record to the parser module, and clears the parser for
 * the next call.
 */
package mod.sys.uptime.netware;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.mock.MockCallback;
import com.tektools.agent.parser.mock.MockParser;
import com.tektools.agent.shared.netware.jni.AgentJNIWrapper;
import com.tektools.kernel.Module;
import com.tektools.utils.StringUtils;

import data.sys.uptime.UptimeModuleConstants;

import org.apache.log4j.Logger;

public class NetwareUptimeWorker implements UptimeModuleConstants {

	public static final String CN = "NetwareUptimeWorker";

	private Logger m_Logger = Logger.getLogger(NetwareUptimeWorker.class.getName());

	
	// generic parser objects
    private GenericParserModule m_GPM;

    private Callback m_MockCallback;
    private MockParser m_MockParser;
	
	
	// uptime value parsed from the asset info
    private long m_Uptime;
    

	public NetwareUptimeWorker(GenericParserModule gpm, MockParser mp, MockCallback mc) {
		m_GPM = gpm;
		m_MockParser = mp;
		m_MockCallback = mc;
	} // end constructor


	public void gatherUptime() {
		
		// java native interface mediator
		AgentJNIWrapper jni = new AgentJNIWrapper();

		// retrieve the asset info
		m_Logger.info(CN + ".getUptime(): before calling jni.getAsset");
   	    String serverName = System.getProperty ( "server.name" );
        String rootDir = "";

	    String assetInfo = jni.getAsset(serverName, rootDir);   
		m_Logger.info(CN + ".getUptime(): after calling jni.getAsset, str:" + assetInfo);
        
        // gather just uptime data from assetInfo
        String lastPart = StringUtils.getStringBetweenStrings(assetInfo, "currentServerTime_", null);
            if (lastPart != null) {
                m_Logger.info(CN + ".getUpTime():lastPart is-->"  + lastPart);
                // The value is taken between value= and the next slash, so a fragment such as
                // value="12345"/ yields "12345" still wrapped in quotes.
                String timeString = StringUtils.getStringBetweenStrings(lastPart, "value=", "/");
                if (timeString != null) {
                    m_Logger.debug(CN + ".getUpTime():timeString is-->" + timeString);
                    // strip the surrounding quote characters
                    timeString = timeString.substring(1, timeString.length() - 1);
                    m_Logger.debug(CN + ".getUpTime():timeString after trimming is-->" + timeString);
                    // Non-numeric text is dropped without a log message, leaving m_Uptime at its
                    // last value and sending nothing to the parser.
                    if (StringUtils.isInteger(timeString)) {
                        m_Uptime = Long.parseLong(timeString);
                        addDataToParser();
                    }
                }
            } else {
                m_Logger.info(CN + ".getUptime(): uptime info not retrieved since lastPart is null");
            }

		m_Logger.info(CN + ".getUptime(): done!");

	}


	private void addDataToParser() {

		// add the information to the mock parser
		   m_MockParser.addValue(RECORD_STRG_NETWARE_UPTIME_UPTIMEINFO, "ttnull", DK_UPTIME_NETWARE_UPTIMEINS, Long.toString(m_Uptime), false);

		// A failure to set the definition is logged and redirected, but the record is still handed
		// on and the parser cleared below.
		try {
			m_MockParser.setObjectDefinitionForRecord(RECORD_STRG_NETWARE_UPTIME_UPTIMEINFO, OD_UPTIME_NETWARE_UPTIMEINFO);
		} catch (Exception e) {
			m_Logger.error(CN + " error setting object definition!", e);
			Module.redirectException(e);
		}

		// tell the generic parser to persist this new data
		m_GPM.handleParsedData(m_MockCallback, new String[]{ RECORD_STRG_NETWARE_UPTIME_UPTIMEINFO });

		// remove all data so that the mock parser is ready for the next go-around
		m_MockParser.removeAllData();
	}
	
	
}
