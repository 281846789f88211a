package com.belvovio.viewer.internal.c.a.cd.g.records5;

/**
 * Holds one int handle. Any value, including zero or a negative one, is accepted.
 */
public class HandleRecord extends BaseRecord {
    private int handle;

    /**
     * @return The handle.
     */
    public int getHandle() {
        return this.handle;
    }

    /**
     * @param value The handle.
     */
    public void setHandle(int value) {
        this.handle = value;
    }
}
