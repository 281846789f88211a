/*
 * Base for array-valued TIFF entries that decides whether an entry's data is written inline or by
 * offset. Subclasses supply the element size, the wrapped data and the inline writer, and this
 * class derives the count and raw size from those. getRawValue multiplies element size by count
 * and reports zero when the result fits in four bytes. writeValues uses that zero to choose
 * between the subclass's inline bytes and the offset passed in.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tagvalues;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;

public abstract class ArrayTagValue extends TiffDataEntry {

    /**
     * Gets count of items in an array.
     */
    @Override
    public final long getCount() {
        // Count is the wrapped data's length, or 0 when getData returns null.
        long count = 0;
        if (this.getData() != null) {
            count = TypeHelper.convert(this.getData().getLength(), 9);
        }
        return count;
    }

    /**
     * Gets the size of a single array element.
     */
    public abstract long getElementSize();

    /**
     * Gets array data.
     */
    public abstract Array2 getData();

    @Override
    public final long getRawValue() {
        // Total byte size is element size times count, e.g. 4 × 2 = 8. Totals of 4 or less, such
        // as a single 4-byte element, become 0 to mark the data as stored inline in the entry.
        long rawValue = TypeHelper.convert(TypeHelper.convert(this.getElementSize(), 10) * TypeHelper.convert(this.getCount(), 10), 10);
        return (TypeHelper.convert(rawValue, 10) <= 4) ? 0 : rawValue;
    }

    protected ArrayTagValue(int tagCode) {
        super(tagCode);
    }

    @Override
    protected final void writeValues(BinaryStreamBase dataStream, long offset) {
        // A nonzero raw value means the data lives elsewhere, so only the offset is written.
        // Inline data goes through writeValue, and null data writes a zero 32-bit placeholder
        // instead.
        if (TypeHelper.convert(this.getRawValue(), 10) > 0) {
            dataStream.writeInt64(offset);
        } else {
            if (this.getData() == null) {
                dataStream.writeInt32(0);
            } else {
                writeValue(dataStream);
            }
        }
    }

    protected abstract void writeValue(BinaryStreamBase dataStream);
}
