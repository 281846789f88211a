/*
 * Abstract base for records whose body starts with a 16-byte rectangle; readBody decodes only that
 * rectangle into the protected bounds field, which subclasses can read after parsing.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;

import java.awt.Rectangle;
import java.io.IOException;

public abstract class BoundedRecord extends Record {
    protected Rectangle bounds;

    @Override
    public void readBody(byte[] b, int offset, int size) throws ImageException2, IOException {
        bounds = BinaryUtils.readRect(b, offset);
        offset += 16;
    }
}
