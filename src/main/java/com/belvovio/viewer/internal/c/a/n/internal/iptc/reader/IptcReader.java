/*
 * Parses consecutive IPTC data sets from an image input stream into a directory, keeping the order
 * in which tags are first seen. readDataSets reads a tag and a length for each 0x1c marker and
 * hands off to readValue, which decodes by tag. Tag 1:90 updates the encoding state, 2:0 is read
 * as an unsigned short, other record-2 tags become strings and all the rest stay raw bytes.
 * Repeatable tags are merged by appendValue into growing arrays. The encoding field persists
 * across calls on the same reader and decides whether bad UTF-8 fails or falls back to ISO-8859-1.
 */
package com.belvovio.viewer.internal.c.a.n.internal.iptc.reader;

import com.belvovio.viewer.internal.shaded.vendor.core.internal.metadata.Directory;
import com.belvovio.viewer.internal.shaded.vendor.core.internal.metadata.IptcData;
import com.belvovio.viewer.internal.shaded.vendor.core.internal.metadata.MetadataReader;
import com.belvovio.viewer.internal.shaded.vendor.core.internal.util.StringUtil;
import com.belvovio.viewer.internal.shaded.vendor.core.internal.util.Validate;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.IIOException;
import javax.imageio.stream.ImageInputStream;

public final class IptcReader extends MetadataReader {
    private int encoding = 0;

    public Directory readDataSets(ImageInputStream stream) throws IOException {
        Validate.notNull(stream, "input");

        Map<Short, IptcEntry> dataSets = new LinkedHashMap<Short, IptcEntry>();

        // Reading stops at the first byte that is not 0x1c, including -1 at end of stream; that
        // byte has then already been consumed.
        while (stream.read() == 0x1c) { // tag marker
            // The high byte is the record number and the low byte the dataset number, so 512
            // (0x0200) is 2:0 and 346 (0x015A) is 1:90.
            short tag = stream.readShort();

            int count = stream.readUnsignedShort();

            boolean append = PageDecoder.TagInfo.isRepeatable(tag);

            // Only repeatable tags look up the earlier entry. For other tags a later occurrence
            // replaces the value, but LinkedHashMap keeps the tag at its first position.
            IptcEntry old = append ? dataSets.get(tag) : null;

            IptcEntry tmp = readValue(stream, tag, count, append, old);
            // readValue returns null only for the encoding tag, so 1:90 never appears in the
            // directory.
            if (tmp != null) {
                dataSets.put(tag, tmp);
            }
        }

        return new IptcValueList(dataSets.values());
    }

    private IptcEntry appendValue(short tag, Object toAppend, IptcData old) {
        Object[] newValue;

        // The earlier entry for a repeatable tag was itself built by appendValue, so its value is
        // an array.
        Object[] oldValue = old != null
                ? (Object[]) old.getValue()
                : null;

        if (toAppend instanceof String) {
            if (oldValue == null) {
                newValue = new String[]{(String) toAppend};
            } else {
                // copyOf with String[].class gives a String[] even when the old array is an
                // Object[], so string values keep their array type.
                newValue = Arrays.copyOf(oldValue, oldValue.length + 1, String[].class);

                newValue[newValue.length - 1] = toAppend;
            }
        } else {
            if (oldValue == null) {
                newValue = new Object[]{toAppend};
            } else {
                // Grows by one slot for the new value, e.g. [a, b] becomes [a, b, x].
                newValue = Arrays.copyOf(oldValue, oldValue.length + 1);

                newValue[newValue.length - 1] = toAppend;
            }
        }

        return new IptcEntry(tag, newValue);
    }

    private IptcEntry readValue(ImageInputStream stream, short tag, int blocksize, boolean append, IptcData old) throws IOException {
        IptcEntry tmp;

        // Tag 346 (1:90) only sets the character encoding and yields no entry.
        if (tag == 346) {
            // Kept in the field so that every later readString on this reader sees it, including
            // in later readDataSets calls.
            encoding = readEncodingMarker(stream, blocksize);

            return null;
        }

        Object value;

        // reading IPTC Value its type depends on tag.
        switch (tag) {
            case 512:
                value = stream.readUnsignedShort();
                break;
            default:
                // Masking keeps only the record byte, e.g. 0x0278 & 0xff00 = 0x0200 = 512, i.e.
                // record 2.
                if (((short) (tag & 0xff00)) == 512) { // RecordNumber = 2
                    // A zero-length record-2 value becomes null rather than an empty string.
                    if (blocksize < 1) {
                        value = null;
                    } else {
                        value = readString(stream, blocksize);
                    }
                } else {
                    // Data from records other than 2 is kept as the raw blocksize bytes.
                    byte[] tmpByte = new byte[blocksize];
                    stream.readFully(tmpByte);

                    value = tmpByte;
                }
                break;
        }

        // For a repeatable tag even the first value is wrapped in a one-element array.
        tmp = append
                ? appendValue(tag, value, old)
                : new IptcEntry(tag, value);

        return tmp;
    }

    /**
     * The three bytes are read when blocksize is 3, otherwise blocksize bytes are skipped. Any
     * other length or content gives -1.
     */
    private int readEncodingMarker(ImageInputStream stream, int blocksize) throws IOException {
        if (blocksize != 3) {
            stream.skipBytes(blocksize);
            return -1;
        }

        // 0x1B2547 is the escape sequence ESC % G, which selects UTF-8
        return (stream.readUnsignedByte() << 16 | stream.readUnsignedByte() << 8 | stream.readUnsignedByte()) == 0x1B2547
                ? 0x1B2547
                : -1;
    }

    private String readString(ImageInputStream stream, int blocksize) throws IOException {
        String tmp;

        // read all bytes
        byte[] bytes = new byte[blocksize];

        stream.readFully(bytes);

        // now decode the bytes into a string

        // if no control code found switch between unicode and iso-8859-1
        CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();

        try {
            // REPORT makes malformed or unmappable bytes throw CharacterCodingException instead of
            // being replaced, which leads to the catch below.
            CharBuffer chars = decoder.onMalformedInput(CodingErrorAction.REPORT).
                    onUnmappableCharacter(CodingErrorAction.REPORT).
                    decode(ByteBuffer.wrap(bytes));

            tmp = chars.toString();
        } catch (CharacterCodingException e) {
            // Only an earlier 1:90 that selected UTF-8 turns a bad sequence into an error; the
            // values 0 and -1 both fall back.
            if (encoding == 0x1B2547) { // Explicitly UTF-8, throw exception
                throw new IIOException("Wrong encoding of IPTC data, explicitly set to UTF-8 in DataSet 1:90", e);
            } else { // Try the default, ISO-8859-1
                // ISO-8859-1 maps every byte to a character, so this fallback accepts any content.
                tmp = StringUtil.fromBytes(bytes, 0, bytes.length, "ISO8859_1");
            }
        }

        return tmp;
    }
}
