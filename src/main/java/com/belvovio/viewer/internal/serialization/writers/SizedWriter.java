/*
 * Writes a transformed image: a matrix only when mask bit 1 is set, then the image object with
 * whatever remains of length as its size budget.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.brush.TransformedImage;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class SizedWriter extends NodeWriter {
    private final long mask;
    private final int length;

    public SizedWriter(long mask, int length) {
        super();
        this.mask = mask;
        this.length = length;
    }

    public void write(SizedRecord source, RecordWriter writer) {
        long startPos = writer.getStream().getPosition();
        TransformedImage entity = (TransformedImage) source;
        if ((mask & 2L) > 0) {
            new MatrixWriter().write(entity.getTransformMatrix(), writer);
        }

        // The remaining size is length minus the bytes the matrix used. For example, length 100
        // with a 24-byte matrix leaves 76, which Countable receives as both its header size and
        // its data size.
        int size = this.length - (int) (writer.getStream().getPosition() - startPos);
        // A null image object writes nothing after the optional matrix.
        if (entity.getImageObject() != null) {
            new Countable(null, size, size).write(entity.getImageObject(), writer);
        }

    }

}
