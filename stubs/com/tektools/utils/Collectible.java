package com.tektools.utils;

/**
 * Stand-in for the agent's collectible: the device being collected (setting deviceId, default 1)
 * and the object kept for it between collections.
 */
public class Collectible {

    private int m_DeviceId = Integer.getInteger("deviceId", 1).intValue();
    private Object m_Object;


    public int getDeviceId() {
        return m_DeviceId;
    }

    public Object getObject() {
        return m_Object;
    }

    public void setObject(Object object) {
        m_Object = object;
    }
}
