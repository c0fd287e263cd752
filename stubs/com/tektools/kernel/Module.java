package com.tektools.kernel;

import com.tektools.kernel.persist.PersistorProvider;

import org.apache.log4j.Logger;

/**
 * Stand-in for the agent's module base: the persistor provider and the sink of redirected exceptions.
 */
public class Module {

    private static Logger m_Logger = Logger.getLogger(Module.class.getName());

    private static PersistorProvider m_PersistorProvider = new PersistorProvider();


    public static PersistorProvider getPersistorProvider() {
        return m_PersistorProvider;
    }

    public static void redirectException(Exception e) {
        m_Logger.error("Module redirected exception-->" + e, e);
    }
}
