package com.belvovio.viewer.internal.cad.dwg.header;

import com.belvovio.viewer.internal.cad.format.support.EntityProperties;

/**
 * Represents a DWG file header.
 */
public class DrawingHeader {

    private int m_version;
    private String m_name;
    private int m_count;
    private int m_flags;
    private int m_tablePos;
    private EntityProperties m_handles;

    /**
     * Handles is created once here and never replaced, so every caller of getHandles works on this
     * one instance.
     */
    public DrawingHeader() {
        m_handles = new EntityProperties();
    }

    /**
     * Gets the version of the drawing.
     */
    public final int getVersion() {
        return m_version;
    }

    /**
     * Sets the version of the drawing.
     */
    public final void setVersion(int value) {
        m_version = value;
    }

    /**
     * Gets the name.
     */
    public final String getName() {
        return m_name;
    }

    /**
     * Sets the name.
     */
    public final void setName(String value) {
        m_name = value;
    }

    /**
     * Gets the count.
     */
    public final int getCount() {
        return m_count;
    }

    /**
     * Sets the count.
     */
    public final void setCount(int value) {
        m_count = value;
    }

    /**
     * Gets the flags.
     */
    public final int getFlags() {
        return m_flags;
    }

    /**
     * Sets the flags.
     */
    public final void setFlags(int value) {
        m_flags = value;
    }

    /**
     * Sets the table position.
     */
    public final void setTablePos(int value) {
        // This class has no getter for the table position, so the stored value cannot be read back
        // through it.
        m_tablePos = value;
    }

    /**
     * Returns the live instance rather than a copy, so changes made by callers stay in the header.
     */
    public final EntityProperties getHandles() {
        return m_handles;
    }
}
