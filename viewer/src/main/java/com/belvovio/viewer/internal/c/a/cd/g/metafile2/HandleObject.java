/*
 * A ScanCursor holding only a handle, set by setIndex and returned by getCount, with the fixed tag
 * 11.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

class HandleObject implements ScanCursor {
    private int handle;

    @Override
    public int getIndex() {
        return 11;
    }


    @Override
    public int getCount() {
        return handle;
    }

    @Override
    public void setIndex(int handle) {
        this.handle = handle;
    }

}
