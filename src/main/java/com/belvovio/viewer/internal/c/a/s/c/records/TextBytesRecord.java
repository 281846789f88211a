/*
 * Atom of header type 4008 that holds text as one byte per character. getText widens each byte to
 * a char from 0 to 255, setText keeps only the low 8 bits of each char, and writeBody and
 * getDataSize use the byte array as is.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.io.ByteArrayOutputStream;

public class TextBytesRecord extends EscherAtom {
    public TextBytesRecord(RecordSet mst) {
        super(mst);
        getHeader().setType(4008);
    }

    /**
     * Starts empty, so getText returns "" and getDataSize returns 0 before any read or set.
     */
    protected byte[] data = new byte[0];

    @Override
    protected void readBody(BinaryReader reader) {
        data = readBody(reader, getHeader().getLength());
    }

    private static byte[] readBody(BinaryReader reader, long length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long remaining = length;
        while (remaining > 0) {
            // Reads at most 4096 bytes per call; a length of 10000 is read in chunks of 4096, 4096
            // and 1808.
            int count = (int) Math.min(remaining, 4096L);
            byte[] chunk = reader.readBytes(count);
            out.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
            // A short chunk ends the loop, which leaves data shorter than the header length.
            if (chunk.length < count) {
                break;
            }
        }
        return out.toByteArray();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeBytes(data);
    }

    @Override
    public int getDataSize() {
        return data.length;
    }

    public String getText() {
        if (data.length > 0) {
            char[] text = new char[data.length];
            for (int i = 0; i < data.length; i += 1) {
                text[i] = (char) (data[i] & 0xff);
            }
            return StringUtil.fromChars(text);
        }
        return "";
    }

    public void setText(String s) {
        // A null string leaves the previous bytes unchanged. A char such as U+20AC keeps only
        // 0xAC.
        if (s != null) {
            data = new byte[s.length()];
            for (int i = 0; i < data.length; i += 1) {
                data[i] = (byte) (s.charAt(i) & 0xff);
            }
        }
    }
}
