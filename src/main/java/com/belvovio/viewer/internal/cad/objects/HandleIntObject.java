/*
 * Reader tagged type 16 that reads one 4-byte signed int as a handle and returns it through
 * getHandle.
 */
package com.belvovio.viewer.internal.cad.objects;

public class HandleIntObject extends ObjectReader {
    private int handle;

    public int getHandle() {
        return handle;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public HandleIntObject(byte[] blob) {
        super(blob);
        setObjectType(16);
    }

    @Override
    public void parse() {
        setHandle(readInt());
    }
}
