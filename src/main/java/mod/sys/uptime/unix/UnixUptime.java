package mod.sys.uptime.unix;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.GenericParserCallback;
import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.GenericParserSubModule;
import com.tektools.agent.parser.ParserMgr;
import com.tektools.agent.parser.cmd.CommandCallback;
import com.tektools.datamodel.Container;
import com.tektools.datamodel.to.uptime.unix.Uptime;

import data.sys.uptime.OSUptimeContainer;
import data.sys.uptime.UptimeModuleConstants;
import data.sys.uptime.unix.UnixUptimeDO;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * runs the unix uptime command through a command parser and maps its output to UnixUptimeDO
 */
public class UnixUptime extends GenericParserSubModule implements UptimeModuleConstants {

    private Logger m_Logger = Logger.getLogger(UnixUptime.class.getName());
    
    private CommandCallback m_Cmd_uptime; 
    
    // unix containers
    private Container m_Container;

    // set when gathering is to stop, cleared when it starts
    private volatile boolean m_bStop = false;
  
    
    /**
     * the command callback reports back to gpc; the container maps unix Uptime transfer objects to
     * UnixUptimeDO
     */
    public UnixUptime(GenericParserCallback gpc, GenericParserModule gpm, ParserMgr parserMgr) throws Exception {

        super(gpm, parserMgr);
        
      	m_Logger.warn("UnixUptime unix os detected, creating UnixUptime");

        // create command callback for the uptime command
        m_Cmd_uptime = m_ParserMgr.createCommandCallback(gpc, CMD_UNIX_UPTIME);
                
     // map the defined classes to the data model
        Map definition = new HashMap();
        definition.put(UnixUptimeDO.class, new Class[]{Uptime.class});
        m_Container = new OSUptimeContainer();
        m_Container.useDefinition(definition);

        // register this module with the data model
        gpm.registerContainer(m_Container);
       
    }
    
    
    @Override
    public void startSubModule () {

      // run the uptime parser once per minute for the configured interval, until stopped
    	try {
        // cleared so a submodule stopped earlier can be started again
        m_bStop = false;
        // interval is read for this command callback; each pass starts the uptime parser and
        // sleeps 60 s, so 1440 gives about a day
        long interval = m_GenericParserModule.getInterval(m_Cmd_uptime);
	  		// stop is checked only before each pass, so it may take effect up to 60 s late
	  		for (long x=0 ; x < interval && !m_bStop; x++) {
	  			m_ParserMgr.startParser(m_Cmd_uptime);
	  			Thread.sleep(60000);
	  		}
      } catch (Exception e) {
    		// any exception, including an interrupted sleep, ends gathering for this start; it is
    		// logged, not rethrown
    		m_Logger.error("UnixUptime Exception sleeping-->" + e.getMessage(), e);
			}	
    }
    
    
    @Override
    public void stopSubModule() {
    	m_Logger.info("UnixUptime requested to stop gathering uptime data");
    	// the flag is set before the parser stops so the start loop exits at its next check
    	m_bStop = true;
    	m_ParserMgr.stopParser(m_Cmd_uptime);
    	m_Logger.info("UnixUptime uptime data gathering stopped");
    }
    
    
	/**
	 * refresh from the callback must come before persisting, or stale data would be written
	 */
	public void handleParsedData(Callback cb, String[] recordNames, boolean isParserFinished) {

		// at this point, uptime should have been parsed (from the GenericParser)
		m_GenericParserModule.refreshRepository(cb);
		
		// write outstanding information    
		m_GenericParserModule.persistRepository();
		
	}

        
}
