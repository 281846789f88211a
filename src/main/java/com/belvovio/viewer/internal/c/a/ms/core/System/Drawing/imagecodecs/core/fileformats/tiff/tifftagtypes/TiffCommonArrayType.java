/*
 * Shared base for TIFF tag types whose value is an array. Subclasses expose their array through
 * getValuesContainer and an element byte size; from these, the class derives the element count and
 * whether the value fits in the entry's 4-byte field. writeTagValueOrOffset then writes the
 * offset, a zero, or the subclass's inline value.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.viewer.internal.c.a.ms.System.Array;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

/**
 * Represents a type with array container.
 */
public abstract class TiffCommonArrayType extends TiffDataType {
        
    /**
     * Count and data size are both derived from this container, so a null container means a count
     * of 0.
     */
    public abstract Array getValuesContainer();
    public abstract long getElementSize();
    
    @Override
    public final long getCount() {
        long count = 0;
        
        if (getValuesContainer() != null) {
            count = Operators.castToUInt32(getValuesContainer().getLength(), 9);
        }
        return count;
    }

    @Override
    public final long getDataSize() {
        // For example, 3 LONG elements give 4 × 3 = 12, so the data size is 12. A single LONG
        // gives 4, which is reset to 0, so zero means the value fits inline.
        long dsize = Operators.castToUInt32(Operators.castToUInt32(getElementSize(), 10) * Operators.castToUInt32(getCount(), 10), 10);
        if (Operators.castToUInt32(dsize, 10) <= 4) {
            dsize = 0;
        }
        return dsize;
    }
    
    protected TiffCommonArrayType(int tagId) {
        super(tagId);
    }

    @Override
    protected final void writeTagValueOrOffset(TiffStream dataStream, long additionalDataOffset) {
        if (Operators.castToUInt32(getDataSize(), 10) > 0) {
            dataStream.writeULong(additionalDataOffset);
        } else {
            // When there is no container, a zero is written as the field value.
            if (getValuesContainer() == null) { 
                dataStream.writeSlong(0); 
            } else {
                writeTagValue(dataStream);
            }
        }
    }

    protected abstract void writeTagValue(TiffStream dataStream);
}
