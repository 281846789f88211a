/*
 * Delegates parsing, sizing and writing of the whole body to a Header object; this class supplies
 * the type code and creates the Header during read.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords;

import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;
import com.belvovio.viewer.internal.c.a.i.internal.records7.Header;

import java.io.IOException;

/**
 * Represents EMR_SETCOLORADJUSTMENT binary record.
 */
public final class TransformRecord extends Record {
    Header transform;

    @Override
    public void read(byte[] data, int startOffset, int size) throws FormatException2, IOException {
        // A new Header is created on each read, so reading twice discards the earlier one.
        transform = new Header();
        startOffset = startOffset + transform.read(data, startOffset);
    }

    @Override
    public int getType() {
        return 23;
    }

    @Override
    public int getBodySize() {
        // read must run first; until then transform is null and this call throws
        // NullPointerException.
        return transform.getSize();
    }

    @Override
    public int write(byte[] data, int startOffset) {
        // The returned position is whatever the Header's write reports as the end of its bytes.
        return transform.write(data, startOffset);
    }
}
