/*
 * Netware uptime sub-module that builds a mock parser fed by a worker, which reads uptime through
 * native calls. It registers a container mapping the Netware Uptime transfer type to
 * NetwareUptimeDO and drives collection in a blocking loop. startSubModule runs one gather per
 * minute for up to the module's interval count, checking a volatile stop flag that stopSubModule
 * sets from another thread. Parsed records come back through handleParsedData, which refreshes and
 * then persists the module's repository.
 */
package mod.sys.uptime.netware;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.GenericParserCallback;
import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.GenericParserSubModule;
import com.tektools.agent.parser.ParserMgr;
import com.tektools.agent.parser.mock.MockCallback;
import com.tektools.agent.parser.mock.MockParser;
import com.tektools.datamodel.Container;
import com.tektools.datamodel.to.uptime.netware.Uptime;

import data.sys.uptime.OSUptimeContainer;
import data.sys.uptime.UptimeModuleConstants;
import data.sys.uptime.netware.NetwareUptimeDO;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class NetwareUptime extends GenericParserSubModule implements UptimeModuleConstants {

    private static final String CN = "NetwareUptime";
    private Logger m_Logger = Logger.getLogger(NetwareUptime.class.getName());

    
    // netware containers
    private Container m_Container;

    // set when gathering is to stop, cleared when it starts
    private volatile boolean m_bStop = false;

    
    // netware specific callbacks
    private MockCallback m_UptimeCallback;

    
	// individual worker for netware uptime
	private NetwareUptimeWorker m_UptimeWorker;
	

    public NetwareUptime(GenericParserCallback gpc, GenericParserModule gpm, ParserMgr parserMgr) throws Exception {

        super(gpm, parserMgr);
        
      	m_Logger.warn(CN + " Netware os detected, creating NetwareUptime");

        if (m_UptimeCallback == null) {
        	m_UptimeCallback = m_ParserMgr.createMockCallback(m_GenericParserModule, CN);
        }
        
        MockParser mpUptime = m_ParserMgr.getMockParser(m_UptimeCallback);
        // Rollup and aggregation frequency are read with a null callback and copied onto the mock
        // parser's settings, so its records follow the module's configured aggregation.
        boolean rollup = m_GenericParserModule.doRollup(null);
        long aggFreq = m_GenericParserModule.getAggregationFreqInSecs(null);
        m_Logger.warn("   " + CN + " is rollup performed for Netware Uptime-->" + rollup);
        m_Logger.warn("   " + CN + " aggregation frequency in seconds for Netware Uptime-->" + aggFreq);
        mpUptime.getConfigParserSettings().setIsRollupOn(rollup);
        mpUptime.getConfigParserSettings().setAggregationFreqInSecs(aggFreq);
        m_GenericParserModule.getFreqInSecs(null);
        
        // create a worker that will execute
        m_UptimeWorker = new NetwareUptimeWorker(m_GenericParserModule, mpUptime, m_UptimeCallback);

        // map the defined classes to the data model
        Map definition = new HashMap();
        // Maps the data object to the transfer type it is built from, the only type
        // NetwareUptimeDO.populateFrom accepts.
        definition.put(NetwareUptimeDO.class, new Class[]{Uptime.class});
        m_Container = new OSUptimeContainer();
        m_Container.useDefinition(definition);

        // register this module with the data model
        gpm.registerContainer(m_Container);
        
    }


    @Override
    public void startSubModule () {

      // gather uptime once per minute for the configured interval, until stopped
    	try {
    	    m_bStop = false;
    	    long interval = m_GenericParserModule.getInterval(null);
	  		
	  		// Each pass gathers and then sleeps 60 seconds, so an interval of 5 gives at most five
	  		// gathers over about five minutes. A stop request is noticed only at the next check,
	  		// after the current sleep.
	  		for (long x=0 ; x < interval && !m_bStop; x++) {

	  			if (m_UptimeWorker != null) {
	  				m_UptimeWorker.gatherUptime();
	  				Thread.sleep(60000);
	  			}

	  		}

      } catch (Exception e) {
    		// An interrupt during the sleep lands here and ends the loop after logging.
    		m_Logger.error(CN + " Exception sleeping-->" + e.getMessage(), e);
			}	
    }

    
    @Override
    public void stopSubModule() {
    	m_Logger.info(CN + " requested to stop gathering uptime data");
    	// The flag is set first so the gather loop exits at its next check, and then the parser
    	// manager is asked to stop all parsers.
    	m_bStop = true;
    	m_ParserMgr.stopAllParsers();
    	m_Logger.info(CN + " uptime data gathering stopped");
    }
    

	/**
	 * Called for each batch of parsed records; the refresh from this callback comes before the
	 * persist so the write follows it.
	 */
	public void handleParsedData(Callback cb, String[] recordNames, boolean isParserFinished) {

		// at this point, uptime should have been parsed (from the GenericParser)
		m_GenericParserModule.refreshRepository(cb);
		
		// write outstanding information    
		m_GenericParserModule.persistRepository();
		
	}

        
}
