/*
 * Base for records that carry four shorts named left, top, right and bottom, set either by the
 * constructor or by read; subclasses pass all four to one painter call on write.
 */
package com.belvovio.viewer.internal.metafile.records2;

import com.belvovio.viewer.internal.vector.graphics.export.common.records.MetafileRecord;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.codec.ByteReader;
import java.io.IOException;

abstract class RectBase extends MetafileRecord {
    short left;
    short top;
    short right;
    short bottom;

    protected RectBase() {
    }

    protected RectBase(short left, short top, short right, short bottom) {
        this.left = left;
        this.top = top;
        this.bottom = bottom;
        this.right = right;
    }

    /**
     * The parameter named type is the start offset and is advanced by 2 after each short, so a
     * payload at offset 10 gives bottom from 10, right from 12, top from 14 and left from 16.
     */
    @Override
    public void read(byte[] data, int type, int size) throws StreamException, IOException {
        // The four values are stored in reverse order.
        this.bottom = ByteReader.readShort(data, type);
        type += 2;
        this.right = ByteReader.readShort(data, type);
        type += 2;
        this.top = ByteReader.readShort(data, type);
        type += 2;
        this.left = ByteReader.readShort(data, type);
        type += 2;
    }
}
