package com.tektools.agent.parser.cmd;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.GenericParserCallback;

/**
 * Stand-in for the agent's command callback: the records parsed from the output of one command.
 */
public class CommandCallback extends Callback {

    public CommandCallback(GenericParserCallback gpc, String command) {
        super(gpc, command);
    }
}
