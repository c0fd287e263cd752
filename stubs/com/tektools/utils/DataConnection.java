package com.tektools.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the agent's database connection: a JDBC connection.
 */
public class DataConnection {

    private Connection m_Connection;


    public DataConnection(Connection connection) {
        m_Connection = connection;
    }

    public ResultSet executeQuery(String query) throws SQLException {
        return m_Connection.createStatement().executeQuery(query);
    }

    public int executeUpdate(String update, Object... values) throws SQLException {
        try (PreparedStatement ps = m_Connection.prepareStatement(update)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            return ps.executeUpdate();
        }
    }

    public void close() throws SQLException {
        m_Connection.close();
    }
}
