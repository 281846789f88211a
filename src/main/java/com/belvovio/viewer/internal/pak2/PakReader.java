/*
 * Scans a PAK archive stream for one named entry and returns its contents in memory. The stream
 * must start at the signature "PAK", then an 8-byte value, a 4-byte entry count and, per entry, a
 * 4-byte name length, the name, a 4-byte data length and the data. Entries are visited in order,
 * non-matching data is skipped, and a match's data is read through CellType into a fresh
 * MemoryStream2.
 */
package com.belvovio.viewer.internal.pak2;

import com.belvovio.viewer.internal.core.porting.dotnet.internal.compression.CellType;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;

/**
 * PAK file reader
 * 
 */
public class PakReader
{
    /**
     * Searches an entry with specified name in the specified PAK-archive
     * @param source PAK archive stream
     * @param fileName Name of entry
     * @return entry or null, if entry with given name is not found
     */
    public static PakEntry findEntry(ByteStream source, String fileName)
    {
        // The signature is decoded in the signature encoding and compared with "PAK"; any other
        // prefix throws IllegalArgumentException before the header is parsed.
        byte[] buffer = new byte["PAK".length()];
        source.read(buffer, 0, "PAK".length());

        if (!StringUtils.areEqual("PAK", Encodings.getSignatureEncoding().getString(buffer)))
            throw new IllegalArgumentException("unknown format");

        // Read and discard an 8-byte header value
        buffer = new byte[8];
        source.read(buffer, 0, 8);
        BitConverter2.toInt64(buffer, 0);

        buffer = new byte[4];
        source.read(buffer, 0, 4);
        int count = BitConverter2.toInt32(buffer, 0);

        for (int i = 0; i < count; i++)
        {
            buffer = new byte[4];
            source.read(buffer, 0, 4);
            int nameLength = BitConverter2.toInt32(buffer, 0);

            buffer = new byte[nameLength];
            source.read(buffer, 0, nameLength);
            String entryName = Encodings.getNameEncoding().getString(buffer);

            buffer = new byte[4];
            source.read(buffer, 0, 4);
            int dataLength = BitConverter2.toInt32(buffer, 0);

            // The first entry whose name equals fileName wins, leaving the source just past that
            // entry's data.
            if (StringUtils.areEqual(fileName, entryName))
            {
                MemoryStream2 entry = readEntryData(source, dataLength);
                return new PakEntry(entryName, entry);
            }
            else
                skipBytes(source, dataLength);
        }

        // Reached after all count entries were checked without a match, with the source past the
        // last entry; a count of zero or less returns null at once.
        return null;
    }

    /**
     * Copies exactly dataLength stored bytes into a temporary stream first, so CellType sees only
     * this entry's bytes; the returned stream holds what CellType yields, rewound to position 0.
     */
    private static MemoryStream2 readEntryData(ByteStream source, int dataLength)
    {
        MemoryStream2 tempStream = new MemoryStream2(dataLength);
        copyBytes(source, tempStream, dataLength);
        tempStream.setPosition(0L);
        MemoryStream2 entryStream = new MemoryStream2(dataLength);
        try
        {
            copyStream(tempStream, entryStream);
        }
        finally
        {
            // Closed in finally so the temporary buffer is released even if reading through
            // CellType throws.
            tempStream.close();
        }
        entryStream.setPosition(0L);
        return entryStream;
    }

    private static void skipBytes(ByteStream source, int count)
    {
        // Moves past a non-matching entry's data without reading it, so the next loop pass starts
        // at the next name length.
        source.seek(count, 1);
    }

    private static void copyStream(ByteStream input, ByteStream output)
    {
        // Stored bytes are read through CellType with arguments 1 and true; output receives what
        // it yields, in 64 KiB chunks, until a read returns zero or less.
        ByteStream decompressedStream = new CellType(input, 1, true);
        try
        {
            byte[] buffer = new byte[65536];
            int bytesRead;
            while ((bytesRead = decompressedStream.read(buffer, 0, buffer.length)) > 0)
                output.write(buffer, 0, bytesRead);
        }
        finally
        {
            decompressedStream.close();
        }
    }

    /**
     * Each read asks only for the bytes still owed, so nothing past count is taken. Example: count
     * 10, a read of 6 leaves 4, and the next read requests 4.
     */
    static void copyBytes(ByteStream source, ByteStream target, int count)
    {
        byte[] buffer = new byte[count];
        int bytesRead;
        while ((bytesRead = source.read(buffer, 0, count)) > 0)
        {
            target.write(buffer, 0, bytesRead);
            count -= bytesRead;
            if (count <= 0)
                return;
        }

        // The source ended before count bytes arrived; a short copy is an error, not a partial
        // result.
        if (count > 0)
            throw new IllegalArgumentException("input stream length less then Count");
    }
}
