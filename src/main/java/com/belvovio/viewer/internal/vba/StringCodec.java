package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.core.engine.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.engine.shared.formats.codepages.CodePages;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.encoding6.Encoding3;

/**
 * Encodes strings into records, either as raw bytes or behind a 32-bit byte count.
 */
class StringCodec
{
    /**
     * Writes an object from a string.
     *
     * @param writer   Binary data writer
     * @param value    String to write
     * @param encoding Text encoding
     */
    public static void writeString(RecordWriter writer, String value, Encoding3 encoding)
    {
        if (writer == null)
        {
            throw new ArgumentNullException3("writer");
        }
        if (value == null)
        {
            throw new ArgumentNullException3("value");
        }
        if (encoding == null)
        {
            throw new ArgumentNullException3("encoding");
        }

        byte[] data = encoding.getBytes(value);
        // An empty encoding writes nothing, so writing "" leaves the stream unchanged.
        if (data.length > 0)
        {
            writer.writeBytes(data);
        }
    }

    /**
     * Writes an object from a string.
     *
     * @param writer   Binary data writer
     * @param value    String to write
     * @param codePage Code page
     */
    public static void writeString(RecordWriter writer, String value, int codePage)
    {
        if (writer == null)
        {
            throw new ArgumentNullException3("writer");
        }
        if (value == null)
        {
            throw new ArgumentNullException3("value");
        }

        // If CodePages.getEncoding yields null for this code page, the overload called here throws
        // for "encoding".
        writeString(writer, value, CodePages.getEncoding(codePage));
    }

    /**
     * Writes a length-prefixed string.
     *
     * @param writer   Binary data writer
     * @param value    String to write
     * @param encoding Text encoding
     */
    public static void writeLengthPrefixed(RecordWriter writer, String value, Encoding3 encoding)
    {
        if (writer == null)
        {
            throw new ArgumentNullException3("writer");
        }
        if (value == null)
        {
            throw new ArgumentNullException3("value");
        }
        if (encoding == null)
        {
            throw new ArgumentNullException3("encoding");
        }

        byte[] data = encoding.getBytes(value);
        // The prefix is the encoded byte count, not the character count. For example, "abc" in a
        // single-byte code page writes 3 and then three bytes, and "" writes only 0.
        writer.writeUInt32(data.length);

        if (data.length > 0)
        {
            writer.writeBytes(data);
        }
    }

    /**
     * Writes a length-prefixed string.
     *
     * @param writer   Binary data writer
     * @param value    String to write
     * @param codePage Code page
     */
    public static void writeLengthPrefixed(RecordWriter writer, String value, int codePage)
    {
        if (writer == null)
        {
            throw new ArgumentNullException3("writer");
        }
        if (value == null)
        {
            throw new ArgumentNullException3("value");
        }

        // The encoding null check happens in the overload called here.
        writeLengthPrefixed(writer, value, CodePages.getEncoding(codePage));
    }
}
