/*
 * Splits one 32-bit integer into a 20-bit high part and a 12-bit low part on read, and joins them
 * again on write.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PdfHeaderInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

/**
 * Helper class for packed integers.
 */
public final class PackedIntCodec {
    private PackedIntCodec() {
    }

    public static PdfHeaderInfo readPackedInt(BinaryReader reader) {
        PdfHeaderInfo header = new PdfHeaderInfo();
        int value = reader.readInt32();
        // The long mask keeps bits 12 to 31 without sign extension, so high ranges from 0 to
        // 0xFFFFF; for example, 0x00003005 gives high 3 and low 5.
        header.setHigh((int)((value & 0xFFFFF000L) >> 12));
        header.setLow(value & 0x00000FFF);

        return header;
    }

    public static void writePackedInt(PdfHeaderInfo header, BinaryWriter writer) {
        // Extra bits beyond 20 in high or 12 in low are masked off.
        writer.writeInt32(((header.getHigh() & 0x000FFFFF) << 12) | (header.getLow() & 0x00000FFF));
    }
}
