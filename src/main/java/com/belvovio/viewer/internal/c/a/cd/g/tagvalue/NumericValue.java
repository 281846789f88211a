/*
 * Base for array-backed IfdEntry values. Subclasses supply the element size and the data. This
 * class derives the count and the out-of-line byte size, and decides what goes in the four-byte
 * field.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tagvalue;

import com.belvovio.viewer.internal.lib.imaging.engine.core.io.TiffOutputStream;
import com.belvovio.viewer.internal.tiff2.IfdEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

import static com.belvovio.viewer.internal.ifc.types.TypeHelper.toLong;

public abstract class NumericValue extends IfdEntry {

    public abstract long elementSize();

    public abstract ArrayUtils2 getData();

    public final long getCount() {
        long retVal = 0;
        if (getData() != null) {
            retVal = toLong(getData().getLength(), 9);
        }

        return retVal;
    }

    /**
     * Returns the data's byte size only when it exceeds four, and 0 otherwise, meaning the data is
     * inline. For example, 3 four-byte elements give 12, while one gives 4 and so returns 0.
     */
    public final long getRawOffset() {
        long v = toLong((toLong(elementSize(), 10)
                * toLong(getCount(), 10)), 10);

        if (toLong(v, 10) <= 4) {
            v = 0;
        }

        return v;
    }

    protected NumericValue(int tagCode) {
        super(tagCode);

    }

    protected abstract void writeData(TiffOutputStream dataStream);

    /**
     * Writes tiffStart as the offset when the data is out of line, a zero int when there is no
     * data, and otherwise the inline values through the subclass.
     */
    protected final void writeData(TiffOutputStream dataStream, long tiffStart) {
        // Later on we will write the data. Save the value for now
        if (toLong(getRawOffset(), 10) > 0) {
            dataStream.writeUInt((tiffStart));

            // No data
        } else if (getData() == null) {
            dataStream.writeInt(0);

            // Write the numbers
        } else {
            writeData(dataStream);
        }

    }

}
