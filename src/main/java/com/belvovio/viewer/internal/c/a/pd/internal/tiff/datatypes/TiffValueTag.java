package com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;

/// <summary>
/// Base class for all TIFF-tags that have value (not only reference to it).
/// </summary>
public abstract class TiffValueTag extends TiffDataType2 {
    /// <summary>
    /// Initializes a new instance of the <see cref="TiffValueTag" /> class.
    /// </summary>
    public TiffValueTag() {
    }

    protected TiffValueTag(final int tagId) {
        super(tagId);
    }

    /// <summary>
    /// Gets the values wrapped as an array object.
    /// </summary>
    /// <returns>The actual value.</returns>
    public abstract ArrayUtils toValueObject();

    /// <summary>
    /// Gets the count of values in the collection of values.
    /// </summary>
    /// <value>
    /// The values count.
    /// </value>
    @Override
    public final long getCount() {
        // The count is 0 when there is no wrapped value. The mask reads the length as an unsigned
        // 32-bit number.
        long count = 0;
        if (this.toValueObject() != null) {
            count = this.toValueObject().getLength() & 0xffffffffL;
        }

        return count;
    }

    /// <summary>
    /// Gets the size of element internal data type in bytes.
    /// </summary>
    /// <value>
    /// The size of the element in bytes.
    /// </value>
    public abstract long getElementSize();

    /// <summary>
    /// Gets the size of the data in the variable length format.
    /// </summary>
    /// <value>
    /// The size of the data.
    /// </value>
    @Override
    public final long getDataSize() {
        // Values are treated as unsigned 32-bit numbers.
        long dataSize = (this.getElementSize() & 0xffffffffL) * (getCount() & 0xffffffffL) & 0xffffffffL;
        // Anything that fits in four bytes is stored inline in the entry and needs no separate
        // space. Two shorts are 2 * 2 = 4 and yield 0, while three shorts yield 6.
        if ((dataSize & 0xffffffffL) <= 4) {
            dataSize = 0;
        }

        return dataSize;
    }

    @Override
    protected final void writeTagValueOrOffset(final StreamWriter2 writer, final long offset) {
        // A positive data size means the value lives elsewhere, so only its offset is written.
        // Otherwise the value itself is written, or four zero bytes when there is no value object.
        if ((this.getDataSize() & 0xffffffffL) > 0) {
            writer.writeLong(offset & 0xffffffffL);
        } else {
            if (this.toValueObject() == null) {
                writer.writeInt(0);
            } else {
                this.writeValueData(writer);
            }
        }
    }

    /**
     * Implementations write the value inline and pad it to exactly four bytes.
     */
    protected abstract void writeValueData(StreamWriter2 writer);
}
