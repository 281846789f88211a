/*
 * Base for array-valued TIFF tags, deriving the count, the out-of-entry size and the entry body
 * from each subclass's array and unit size. Subclasses supply getArrayInfo, getUnitSize, and
 * writeValues for arrays that fit in 4 bytes.
 */
package com.belvovio.viewer.internal.tiff.tagvalues;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;
import com.belvovio.viewer.internal.tiff.io.DataWriter;

/**
 * Base class for array TIFF tag values.
 *
 * @see TiffArrayValue
 */
public abstract class TiffArrayValue extends TiffTagValue {
    protected TiffArrayValue(int tag) {
        super(tag);
    }

    /**
     * Gets the size of the unit.
     */
    public abstract long getUnitSize();

    @Override
    public final long getCount() {
        long result = 0;

        if (getArrayInfo() != null) {
            result = getArrayInfo().getLongLength() & 0xFFFFFFFFL;
        }
        return result;
    }

    @Override
    public final long getRawValue() {
        long result = 0;
        // The size is unitSize times count, cut to 32 bits, then 0 if it fits the field: 2 shorts
        // give 4, so 0; 3 shorts give 6.
        result = (getUnitSize() & 0xFFFFFFFFL) * (this.getCount() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        boolean sizeLEQValueSize = (result & 0xFFFFFFFFL) <= (long)4;
        result = sizeLEQValueSize ? (long)0 : result;
        return result;
    }

    public abstract SystemArray getArrayInfo();

    @Override
    protected final void writeBody(DataWriter dataStream, long valueOffset) {
        // A nonzero size means the data lives elsewhere, so the field holds its offset; a missing
        // array writes the int 0.
        if ((this.getRawValue() & 0xFFFFFFFFL) > 0) {
            dataStream.writeLong(valueOffset & 0xFFFFFFFFL);
        } else if (getArrayInfo() == null) {
            dataStream.writeInt(0);
        } else {
            writeValues(dataStream);
        }
    }

    protected abstract void writeValues(DataWriter dataStream);
}
