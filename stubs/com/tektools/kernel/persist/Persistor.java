package com.tektools.kernel.persist;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.log4j.Logger;

/**
 * Stand-in for the agent's data persistor: a file of serialized objects. read() gives the next
 * object; the first write() after the persistor is made or closed starts the file anew.
 */
public class Persistor {

    private static final String CN = "Persistor";
    private Logger m_Logger = Logger.getLogger(Persistor.class.getName());

    private File m_File;
    private ObjectInputStream m_In;
    private ObjectOutputStream m_Out;


    public Persistor(File file) {
        m_File = file;
    }

    /**
     * the number of objects in the file
     */
    public long getSize() {
        long count = 0;
        if (m_File.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(m_File))) {
                while (true) {
                    in.readObject();
                    count++;
                }
            } catch (EOFException e) {
                // end of the file
            } catch (Exception e) {
                m_Logger.error(CN + " unable to read " + m_File + "-->" + e, e);
            }
        }
        return count;
    }

    public Object read() {
        try {
            if (m_In == null) {
                m_In = new ObjectInputStream(new FileInputStream(m_File));
            }
            return m_In.readObject();
        } catch (Exception e) {
            m_Logger.error(CN + " unable to read " + m_File + "-->" + e, e);
            return null;
        }
    }

    public void write(Object data) {
        try {
            if (m_Out == null) {
                m_File.getParentFile().mkdirs();
                m_Out = new ObjectOutputStream(new FileOutputStream(m_File));
            }
            m_Out.writeObject(data);
            m_Out.flush();
        } catch (IOException e) {
            m_Logger.error(CN + " unable to write " + m_File + "-->" + e, e);
        }
    }

    public void close() {
        try {
            if (m_In != null) {
                m_In.close();
            }
            if (m_Out != null) {
                m_Out.close();
            }
        } catch (IOException e) {
            m_Logger.error(CN + " unable to close " + m_File + "-->" + e, e);
        }
        m_In = null;
        m_Out = null;
    }

    public void delete() {
        close();
        m_File.delete();
    }
}
