/*
 * Decodes a slot descriptor from two unsigned 32-bit words after passing the bytes and offset to
 * StrokeStyle. The fields stay unset unless bit 31 of the first word, as returned by
 * TypeHelper.convert, is set and its low 24 bits are neither 0 nor 0xffffff. Sector takes those
 * low 24 bits. Cluster joins bits 28 to 30 of the first word, as bits 21 to 23, with bits 11 to 31
 * of the second word. Flags take the second word's low 11 bits.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.mime.system.types.TypeHelper;

// Read a block header
class ChunkHeader extends StrokeStyle {
    long cluster;
    long sector;
    int flags;
    public ChunkHeader(long offset, byte[] span)
    {
        super(span, offset);

        final long cluster1 = ByteConverter2.toUInt32(span, 0);
        final long cluster2 = ByteConverter2.toUInt32(span, 4);

        // High bit must be set
        if ((TypeHelper.convert(Long.valueOf(cluster1), 10) & 0x80000000L) == 0L) return ;

        // Shifting right by 7 and masking with 0xe00000 moves bits 28 to 30 into bits 21 to 23.
        final long sizeclus = ((cluster1 & 0xffffffffL) >> 7) & 0xe00000 & 0xffffffffL;
        final long speclus = cluster1 & 0xffffff & 0xffffffffL;
        if ((speclus & 0xffffffffL) == 0 || (speclus & 0xffffffffL) == 0xffffff) return ;	// Invalid
        final long sizespec = (sizeclus | (cluster2 & 0xffffffffL) >> 11) & 0xffffffffL;
        final long flagsInt = cluster2 & 0x7ff & 0xffffffffL;

        sector = speclus;
        cluster = sizespec;
        flags = TypeConverter.toUInt16(flagsInt);
        this.offset = offset;
    }

    // Is this slot free?
    public final boolean isEmpty() {
        return (offset & 0xffffffffL) == 0
                && (sector & 0xffffffffL) == 0
                && (cluster & 0xffffffffL) == 0
                && (flags & 0xffff) == 0;
    }
}
