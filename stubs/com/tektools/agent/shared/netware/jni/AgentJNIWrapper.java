package com.tektools.agent.shared.netware.jni;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the Netware agent's JNI bridge to the server: the asset info it gives holds the
 * server time (its uptime in seconds) as currentServerTime_, here this machine's /proc/uptime.
 */
public class AgentJNIWrapper {

    public String getAsset(String serverName, String rootDir) {
        try {
            String seconds = new String(Files.readAllBytes(Paths.get("/proc/uptime"))).split("[ .]")[0];
            return "<asset serverName=\"" + serverName + "\"><currentServerTime_ value=\"" + seconds + "\"/></asset>";
        } catch (IOException e) {
            return "";
        }
    }
}
