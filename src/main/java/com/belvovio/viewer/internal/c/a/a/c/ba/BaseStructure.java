/*
 * Gives structure records a properties BitWriter that each instance creates and owns.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public abstract class BaseStructure extends ConnectionState {

    /**
     * Means getProperties returns null only after setProperties(null) has been called.
     */
    protected BaseStructure() {
        this.properties = new BitWriter();
    }

    private BitWriter properties;

    public final BitWriter getProperties() {
        return this.properties;
    }

    public final void setProperties(BitWriter value) {
        this.properties = value;
    }
}
