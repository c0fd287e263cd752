package com.tektools.datamodel;

import com.tektools.kernel.Settings;
import com.tektools.utils.Collectible;
import com.tektools.utils.DataConnection;
import com.tektools.utils.DataManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Stand-in for the agent's data container: maps transfer objects to data objects by its
 * definition (data object class -> transfer object classes), holds them until they are persisted.
 */
public abstract class Container {

    private Logger m_Logger = Logger.getLogger(Container.class.getName());

    private Map m_Definition;
    private List m_DataObjects = new ArrayList();
    private Collectible m_Collectible = new Collectible();


    public abstract boolean insertToDB(Collectible collectible);

    public void useDefinition(Map definition) {
        m_Definition = definition;
    }

    /**
     * makes the data objects that the definition maps to this transfer object
     */
    public void createDataObjects(TekObject to) throws Exception {
        Iterator it = m_Definition.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (Arrays.asList((Class[]) entry.getValue()).contains(to.getClass())) {
                DataModel dm = (DataModel) ((Class) entry.getKey()).getDeclaredConstructor().newInstance();
                dm.m_Container = this;
                dm.setAggTime(new Long(System.currentTimeMillis()));
                dm = dm.populateFrom(to);
                if (dm != null) {
                    addDataObject(dm);
                }
            }
        }
    }

    public synchronized void addDataObject(DataModel dm) {
        m_DataObjects.add(dm);
    }

    /**
     * the held data objects of that class, null when there are none
     */
    public synchronized List getAllDataObjects(Class cls) {
        List found = new ArrayList();
        Iterator it = m_DataObjects.iterator();
        while (it.hasNext()) {
            Object dm = it.next();
            if (cls.isInstance(dm)) {
                found.add(dm);
            }
        }
        return found.isEmpty() ? null : found;
    }

    public void persistContainer() {
        List written = getAllDataObjects(DataModel.class);
        if (written != null && insertToDB(m_Collectible)) {
            synchronized (this) {
                m_DataObjects.removeAll(written);
            }
        }
    }

    public void updateDbReplace(String table, Map fields) {
        StringBuffer columns = new StringBuffer();
        StringBuffer marks = new StringBuffer();
        Iterator it = fields.keySet().iterator();
        while (it.hasNext()) {
            columns.append(it.next()).append(it.hasNext() ? ", " : "");
            marks.append(it.hasNext() ? "?, " : "?");
        }
        String replace = "REPLACE INTO " + table + " (" + columns + ") VALUES (" + marks + ")";
        DataManager dataMgr = DataManager.getInstance();
        DataConnection con = null;
        try {
            con = dataMgr.getConnection();
            con.executeUpdate(replace, fields.values().toArray());
        } catch (SQLException e) {
            m_Logger.error("Container unable to write-->" + replace + "-->" + e, e);
        } finally {
            if (con != null) dataMgr.releaseConnection(con);
        }
    }

    public Settings requestGpmSettings() {
        return new Settings();
    }
}
