package com.tektools.utils;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Stand-in for the agent's database manager: JDBC connections to the URL of the setting dbUrl,
 * by default an H2 file database (~/tekagent/uptime) in MySQL mode that runs the schema uptime.sql.
 */
public class DataManager {

    public static final String DEFAULT_URL = "jdbc:h2:~/tekagent/uptime;MODE=MySQL;INIT=RUNSCRIPT FROM 'classpath:uptime.sql'";

    private static DataManager m_Instance = new DataManager();
    private Logger m_Logger = Logger.getLogger(DataManager.class.getName());


    public static DataManager getInstance() {
        return m_Instance;
    }

    public DataConnection getConnection() throws SQLException {
        return new DataConnection(DriverManager.getConnection(System.getProperty("dbUrl", DEFAULT_URL)));
    }

    public void releaseConnection(DataConnection con) {
        try {
            con.close();
        } catch (SQLException e) {
            m_Logger.error("DataManager unable to release connection-->" + e, e);
        }
    }
}
