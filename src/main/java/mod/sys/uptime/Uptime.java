/*
 * Parser module that picks one uptime sub-module for the host operating system at construction and
 * forwards start and stop requests to it. Any OS that is neither Windows nor Netware gets the Unix
 * command-based sub-module, while Windows and Netware get their own. Each sub-module receives this
 * module both as its callback and as its parent, together with the inherited parser manager.
 */
package mod.sys.uptime;

import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.GenericParserSubModule;
import com.tektools.utils.UnsupportedPlatformException;
import com.tektools.utils.os.OSUtils;

import mod.sys.uptime.netware.NetwareUptime;
import mod.sys.uptime.unix.UnixUptime;
import mod.sys.uptime.win.WinUptime;

import org.apache.log4j.Logger;

public class Uptime extends GenericParserModule {

    private Logger m_Logger = Logger.getLogger(Uptime.class.getName());

    // explicitly defines the type of GenericParser that will be used to gather uptime data
    private GenericParserSubModule m_GenericParserSubModule;
    
    
    public Uptime() throws Exception {
    	
        // The tests run in order: the first branch catches every OS other than Windows and
        // Netware, so the two checks below only choose between those two.
        if (!OSUtils.isOSType("win") && !OSUtils.isOSType("netware")) {
            m_GenericParserSubModule = new UnixUptime(this, this, m_ParserMgr);
        } else if (OSUtils.isOSType("win")) {
        	m_GenericParserSubModule = new WinUptime(this, this, m_ParserMgr);
        } else if (OSUtils.isOSType("netware")) {
        	m_GenericParserSubModule = new NetwareUptime(this, this, m_ParserMgr);
        }
        
        if (m_GenericParserSubModule == null) {
        	UnsupportedPlatformException upe = new UnsupportedPlatformException();
        	m_Logger.error("Uptime not gathering uptime info-->" + upe.toString(), upe);
        	throw upe;
        }
    }


	/* (non-Javadoc)
	 * @see com.tektools.agent.parser.GenericParserModule#startGenericParserModule()
	 */
    public void startGenericParserModule() {
    	
    	// start the submodule
    	m_GenericParserSubModule.startSubModule();

    }
    

	/* (non-Javadoc)
	 * @see com.tektools.agent.parser.GenericParserModule#stopGenericParserModule()
	 */
    public void stopGenericParserModule() {
    	
    	// stop the submodule
      	m_GenericParserSubModule.stopSubModule();
    	
    }


}
