/*
 * Adds an int handle, an int length and a ByteBuffers target to ValueRecord, each through a plain
 * get/set pair. The target starts null and is stored and returned by reference.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class ObjectLinkRecord extends ValueRecord {
    private int handle;
    private int length;
    private ByteBuffers target;

    public int getHandle() {
        return this.handle;
    }

    public void setHandle(int value) {
        this.handle = value;
    }

    public int getLength() {
        return this.length;
    }

    public void setLength(int value) {
        this.length = value;
    }

    public ByteBuffers getTarget() {
        return this.target;
    }

    public void setTarget(ByteBuffers value) {
        this.target = value;
    }
}
