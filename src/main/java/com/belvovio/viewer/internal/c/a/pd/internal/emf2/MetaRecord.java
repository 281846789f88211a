/*
 * Holds the type and size integers of a record, and the record classes in this package take a
 * MetaRecord in their constructors. getSize and setSize satisfy the Sizeable interface.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sizing.Sizeable;

public class MetaRecord extends ImagePath implements Sizeable {
    private int type;
    private int size;

    public MetaRecord() {
    }

    /**
     * Copies only the size and type fields declared here; a null argument throws
     * NullPointerException.
     */
    public MetaRecord(MetaRecord metaRecord) {
        size = metaRecord.size;
        type = metaRecord.type;
    }

    /**
     * Size stays at 0 until setSize is called.
     */
    public MetaRecord(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public void setSize(int size) {
        this.size = size;
    }
}
