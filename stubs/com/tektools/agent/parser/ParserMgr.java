/*
 * Runs each command in the caller's thread and takes only the first match of its pattern. It hands
 * that one record to the target before startParser returns, and stopParser only interrupts the
 * thread that last added values.
 */
package com.tektools.agent.parser;

import com.tektools.agent.parser.cmd.CommandCallback;
import com.tektools.agent.parser.mock.MockCallback;
import com.tektools.agent.parser.mock.MockParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Stand-in for the agent's parser manager: runs a command, parses its output into the record named
 * after the command and hands it to the callback's target. windows_uptime, a built-in of the
 * Windows agent, is stood in for by this machine's /proc/uptime.
 */
public class ParserMgr {

    private static final String CN = "ParserMgr";
    private Logger m_Logger = Logger.getLogger(ParserMgr.class.getName());

    // command -> {pattern of its output, transfer object of its record, key of each group}
    private static final Map PARSE_DEFINITIONS = new HashMap();
    static {
        PARSE_DEFINITIONS.put("uptime", new String[]{"up\\s+(?:(\\d+)\\s+days?,\\s*)?(?:(\\d+):)?(\\d+)",
                "com.tektools.datamodel.to.uptime.unix.Uptime", "days", "hours", "minutes"});
        PARSE_DEFINITIONS.put("windows_uptime", new String[]{"uptime_in_s=(\\d+)",
                "com.tektools.datamodel.to.uptime.win.Uptime", "uptime_in_s"});
    }

    private List m_Callbacks = new ArrayList();


    public CommandCallback createCommandCallback(GenericParserCallback gpc, String command) {
        CommandCallback cb = new CommandCallback(gpc, command);
        m_Callbacks.add(cb);
        return cb;
    }

    public MockCallback createMockCallback(GenericParserCallback gpc, String name) {
        MockCallback cb = new MockCallback(gpc, name);
        m_Callbacks.add(cb);
        return cb;
    }

    public MockParser getMockParser(MockCallback mc) {
        return mc.getMockParser();
    }

    public void startParser(CommandCallback cb) {
        String command = cb.m_Name;
        String[] definition = (String[]) PARSE_DEFINITIONS.get(command);
        try {
            String output;
            if (command.equals("windows_uptime")) {
                String seconds = new String(Files.readAllBytes(Paths.get("/proc/uptime"))).split("[ .]")[0];
                output = "uptime_in_s=" + seconds;
            } else {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                output = new String(process.getInputStream().readAllBytes());
            }
            m_Logger.info(CN + " " + command + " output-->" + output.trim());

            Matcher m = Pattern.compile(definition[0]).matcher(output);
            if (!m.find()) {
                m_Logger.error(CN + " unable to parse the output of " + command);
                return;
            }
            cb.removeAllData();
            for (int i = 1; i <= m.groupCount(); i++) {
                if (m.group(i) != null) {
                    cb.addValue(command, definition[i + 1], m.group(i));
                }
            }
            cb.setObjectDefinition(command, definition[1]);
            cb.m_Gpc.handleParsedData(cb, new String[]{command}, true);
        } catch (Exception e) {
            m_Logger.error(CN + " unable to run " + command + "-->" + e, e);
        }
    }

    /**
     * stops the thread the parser runs in, unless that is the caller's
     */
    public void stopParser(Callback cb) {
        Thread thread = cb.m_Thread;
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
        }
    }

    public void stopAllParsers() {
        Iterator it = m_Callbacks.iterator();
        while (it.hasNext()) {
            stopParser((Callback) it.next());
        }
    }
}
