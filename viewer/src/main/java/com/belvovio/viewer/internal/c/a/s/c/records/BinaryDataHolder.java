package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Indicates that implemented class has method to get binary data.<br>
 */
public interface BinaryDataHolder {
    /**
     * Gets binary data stored in object
     *
     * @return byte array
     */
    byte[] getBinaryData();
}
