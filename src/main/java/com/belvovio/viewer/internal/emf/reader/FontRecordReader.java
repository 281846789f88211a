/*
 * Reads a LogFont through FontReader, wraps it in a FontDescriptor, then reads 256 more bytes into
 * the descriptor's panose slot. Three UTF-16 strings are cut from that block: a full name from
 * bytes 0 to 127, a style from 128 to 191, and a script from 192 to 255. GroupReader builds on
 * this result.
 */
package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontDescriptor;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LogFont;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.encoding6.Encoding3;

public class FontRecordReader extends RecordReader {
    public FontRecord read(BinaryReader reader) {
        LogFont logFont = (LogFont)new FontReader().read(reader);
        FontDescriptor descriptor = new FontDescriptor(logFont);
        descriptor.setPanose(reader.readBytes(256));
        descriptor.setFullName(readUtf16String(descriptor.getPanose(), 0, 64*2));
        descriptor.setStyle(readUtf16String(descriptor.getPanose(), 64*2, 32*2));
        descriptor.setScript(readUtf16String(descriptor.getPanose(), 96*2, 32*2));
        return descriptor;
    }

    // decodes up to maxLen bytes, stopping at the first two-byte null terminator
    public static String readUtf16String(byte[] bytes, int offset, int maxLen) {
        // Defaults to the whole window, so text with no terminator is decoded in full.
        int len = offset + maxLen;
        // Clamping to length minus one keeps bytes[i + 1] in bounds. For a 256-byte block at
        // offset 192 with maxLen 64, end is min(255, 256) = 255, so the last pair checked starts
        // at 254.
        final int end = MathUtils.minInt(bytes.length - 1, offset + maxLen);
        for (int i = offset; i < end; i += 2) {
            // Pairs are checked at even steps from offset. A zero pair at offset + 6 gives len -
            // offset = 6 bytes, which is three characters.
            if ((int)bytes[i] == 0 && (int)bytes[i + 1] == 0) {
                len = i;
                break;
            }
        }

        return Encoding3.getUnicode().getString(bytes, offset, len - offset);
    }
}
