/*
 * Links an int handle to a DataBlock2 picture on top of BaseRecord. The picture starts null and is
 * stored and returned by reference.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.c.a.cd.g.data2.DataBlock2;

public class ImageRecord extends BaseRecord {
    private int handle;
    private DataBlock2 picture;

    public int getHandle() {
        return this.handle;
    }

    public void setHandle(int value) {
        this.handle = value;
    }

    public DataBlock2 getPicture() {
        return this.picture;
    }

    public void setPicture(DataBlock2 value) {
        this.picture = value;
    }
}
