package com.tektools.kernel.persist;

import java.io.File;

/**
 * Stand-in for the agent's persistor provider: data files lie in the folder of the setting
 * persistDir (default ~/tekagent).
 */
public class PersistorProvider {

    public Persistor getDataPersistor(String name) {
        String dir = System.getProperty("persistDir", System.getProperty("user.home") + File.separator + "tekagent");
        return new Persistor(new File(dir, name));
    }
}
