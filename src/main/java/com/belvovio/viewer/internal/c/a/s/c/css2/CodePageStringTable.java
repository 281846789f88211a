/*
 * Holds a dictionary from 32-bit keys to strings and converts it to and from a little-endian byte
 * layout that starts with a record count. The byte-array constructor reads a count, then a key, a
 * character count and the character data for each record, and stops early when the remaining bytes
 * cannot hold the next part. getBytes writes the same layout back from the entries. Code page 1200
 * is handled as two-byte little-endian characters padded to an even character count, and any other
 * code page as one byte per character decoded through CodePageEncoding.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.text.CodePageEncoding;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public class CodePageStringTable implements ByteSource {
    /**
     * Both constructors overwrite this initial value; only its low 16 bits are compared with 1200
     * or passed to CodePageEncoding.
     */
    private int codePage = 1252;
    /**
     * Returned directly by getEntries, so changes callers make to it are what getBytes later
     * writes, in the dictionary's enumeration order.
     */
    private SortedDictionary2<Long, String> entries = new SortedDictionary2<>();

    public final SortedDictionary2<Long, String> getEntries() {
        return this.entries;
    }

    /**
     * A table built empty here serializes its strings as two-byte characters.
     */
    CodePageStringTable() {
        this.codePage = 1200;
    }

    CodePageStringTable(byte[] data, int codePage) {
        this.codePage = codePage;
        // The count is read unsigned and then cast to int, so a value above Integer.MAX_VALUE
        // turns negative and the loop does not run.
        int count = (int) ByteUtils.readUInt32Le(data, 0);
        int offset = 4;
        for (int i = 0; i < count; i++) {
            // A record header needs 8 bytes (key and character count); the negative check catches
            // a running offset that has overflowed int.
            if (offset < 0 || data.length - offset < 8) {
                break;
            }
            long key = ByteUtils.readUInt32Le(data, offset) & 4294967295L;
            long num = ByteUtils.readUInt32Le(data, offset + 4) & 4294967295L;
            offset += 8;
            // When the declared count is not below the total data length, this record's 8 header
            // bytes are consumed but no character data is skipped.
            if ((4294967295L & num) < ((long) data.length)) {
                // Converts the character count to a byte count: 5 characters need 10 bytes under
                // code page 1200 and 5 bytes otherwise.
                long byteLength = (((long) codePage) & 65535) == 1200 ? num * 2 : num;
                if (byteLength > (long) (data.length - offset)) {
                    break;
                }
                MutableString stringBuilder = new MutableString((int) num);
                for (int j = 0; j < (4294967295L & num); j++) {
                    if ((((long) codePage) & 65535) == 1200) {
                        // Each character is an unsigned 16-bit little-endian unit at offset plus
                        // twice its index.
                        stringBuilder.appendChar((char) ByteUtils.readUInt16Le(data, offset + (j * 2)));
                    } else {
                        // Each byte is decoded on its own as a one-byte array.
                        stringBuilder.append(CodePageEncoding.getEncoding(codePage & 0xffff).decode(new byte[]{data[offset + j]}));
                    }
                }
                // Strip the trailing null terminators
                while (stringBuilder.getLength() > 0 && stringBuilder.charAt(stringBuilder.getLength() - 1) == 0) {
                    stringBuilder.setLength(stringBuilder.getLength() - 1);
                }
                if ((65535 & ((long) codePage)) == 1200) {
                    // UTF-16 entries are padded to an even character count
                    if ((1 & ((4294967295L & num) % 2)) == 1) {
                        // For example, a count of 5 becomes 6, so the offset moves 12 bytes; this
                        // matches the even padding that getBytes writes.
                        num++;
                    }
                    offset += (int) ((4294967295L & num) + (4294967295L & num));
                } else {
                    offset += (int) num;
                }
                this.entries.set_Item(key, stringBuilder.toString());
            }
        }
    }

    @Override
    public final byte[] getBytes() {
        BufferStream memoryStream = new BufferStream();
        RecordWriter recordWriter = new RecordWriter(memoryStream);
        // Layout: entry count, then for each entry its key, its character count including one
        // terminator, and the zero-padded encoded text.
        recordWriter.writeUInt32(((long) this.entries.size()) & 4294967295L);
        Iterator enumerator = this.entries.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                KeyValuePair2 keyValuePair = (KeyValuePair2) enumerator.next();
                recordWriter.writeUInt32((Long) keyValuePair.getKey());
                // The extra character is the terminator; for example, "abc" is written with a
                // count of 4.
                int length = ((String) keyValuePair.getValue()).length() + 1;
                recordWriter.writeUInt32((long) length);
                // For code page 1200 the count becomes a byte length rounded up to even
                // characters: "abc" gives 4 characters and 8 bytes, and "ab" gives 3, then 4
                // characters and 8 bytes.
                if ((((long) this.codePage) & 65535) == 1200) {
                    if (length % 2 == 1) {
                        length++;
                    }
                    length += length;
                }
                // The new array is zero-filled, so the bytes after the encoded text form the
                // terminator and padding.
                byte[] buffer = new byte[length];
                byte[] encoded = CodePageEncoding.getEncoding(this.codePage & 0xffff).encode((String) keyValuePair.getValue());
                SystemArray.copy(SystemArray.wrap(encoded), SystemArray.wrap(buffer), encoded.length);
                recordWriter.write(buffer);
            }
        } finally {
            // The enumerator is disposed only when it implements Disposable.
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        // Appends as many zero bytes as the stream length modulo 4; for example, a 10-byte stream
        // gets 2 more.
        int padding = ((int) memoryStream.getLength()) % 4;
        if (padding > 0) {
            recordWriter.write(new byte[padding]);
        }
        recordWriter.flush();
        return memoryStream.toArray();
    }
}
