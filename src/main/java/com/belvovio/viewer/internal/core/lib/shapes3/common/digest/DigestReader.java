/*
 * Turns a stream into an array of TagSource objects. parseDigests first peeks at four bytes and
 * steps the stream back. If those bytes equal TAG_1, it loads the whole stream into a ByteBuffer2,
 * checks the header and offset table, and builds one TagSource per table entry in table order.
 * Without that match, it throws UnsupportedException in strict mode, or otherwise returns a single
 * TagSource that wraps the whole stream. Instances come only from create, and setStrictMode must
 * be called before parseDigests to take effect.
 */
package com.belvovio.viewer.internal.core.lib.shapes3.common.digest;

import com.belvovio.viewer.internal.core.lib.shapes3.common.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileInfo2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.StreamWriter2;
import com.belvovio.viewer.internal.core.lib.shapes3.exceptions.UnsupportedException;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 * Digest reader.
 */
public class DigestReader
{
    /**
     * False by default, so a stream without the TAG_1 header is accepted as one whole-stream
     * entry.
     */
    private boolean strictMode = false;
    private ItemList<Integer> digestKeys;

    private DigestReader()
    {
    }

    public static DigestReader create()
    {
        return new DigestReader();
    }

    public final void setStrictMode(boolean strictMode)
    {
        this.strictMode = strictMode;
    }

    public final TagSource[] parseDigests(FileInfo2 stream)
    {
        // hasMagic restores the position, so both branches below start reading where the caller
        // left the stream.
        if (hasMagic(stream))
        {
            return readDigests(stream);
        }

        if (strictMode)
        {
            throw new UnsupportedException(
                    "Unable to get requested message digest algorithm.");
        }

        // This fallback always yields exactly one element, which SignatureHelper.digestOf relies
        // on when it takes index 0.
        TagSource.Builder entry = TagSource.Builder.create(this, stream);
        return new TagSource[] {entry.build()};
    }

    private TagSource[] readDigests(FileInfo2 stream)
    {
        TagSource.Builder[] headerEntryList = readEntryList(stream);
        TagSource[] result = new TagSource[headerEntryList.length];

        for (int i = 0; i < result.length; i++)
        {
            result[i] = headerEntryList[i].build();
        }

        return result;
    }

    private TagSource.Builder[] readEntryList(FileInfo2 stream)
    {
        long length = stream.getStream().getLength();
        ByteBuffer2 buffer = ByteBuffer2.allocate((int)length);
        buffer.load(stream);
        // Validation runs before parseEntries, so every offset that parseEntries passes to
        // readEntry is already known to lie inside the buffer.
        checkEntryTable(buffer, length);
        return parseEntries(buffer);
    }

    /**
     * Assumed layout: bytes 0..11 hold three ints, the entry count sits at offset 8, and the
     * offset table starts at 12 with 4 bytes per entry. The count limit keeps the table inside the
     * data: with length 40, (40-12)/4 = 7 entries fit, so a count of 8 is rejected. Each table
     * value must be a byte offset in 0..length-1.
     */
    private static void checkEntryTable(ByteBuffer2 buffer, long length)
    {
        if (length < 12)
        {
            throw new UnsupportedException("Digest header is truncated.");
        }
        int count = buffer.getInt(8);
        if (count < 0 || count > (length - 12) / 4)
        {
            throw new UnsupportedException("Digest entry count is out of range.");
        }
        for (int i = 0, offset = 12; i < count; i++, offset += 4)
        {
            int entryOffset = buffer.getInt(offset);
            if (entryOffset < 0 || entryOffset >= length)
            {
                throw new UnsupportedException("Digest entry offset is out of range.");
            }
        }
    }

    private static boolean hasMagic(FileInfo2 stream)
    {
        byte[] data = new byte[4];
        stream.getStream().read(data, 0, data.length);
        // Steps back four bytes so the peek does not consume data.
        stream.getStream().setPosition(stream.getStream().getPosition() - 4);
        return DigestConstants.TAG_1 == DigestConstants.readInt(data);
    }

    private TagSource.Builder readEntry(ByteBuffer2 buffer, int offset)
    {
        if (strictMode)
        {
        }
        return TagSource.Builder.create(this, buffer, offset);
    }

    private TagSource.Builder[] parseEntries(ByteBuffer2 buffer)
    {
        buffer.getInt(0);
        buffer.getUInt(4);
        // checkEntryTable has already ensured this is non-negative and that the table fits, so the
        // array allocation and the table reads below stay within the buffer.
        int headerEntryCount = buffer.getInt(8);
        TagSource.Builder[] entries = new TagSource.Builder[headerEntryCount];

        // entry offsets follow the 12-byte header, 4 bytes each
        for (int i = 0, offset = 12; i < entries.length; i++, offset += 4)
        {
            int entryOffset = buffer.getInt(offset);
            entries[i] = readEntry(buffer, entryOffset);
        }

        return entries;
    }


    public final void apply(TagSource digest, StreamWriter2 reservedBlock)
    {
        // Writing is delegated to the TagSource, which receives this reader's digestKeys along
        // with the target block.
        digest.write(reservedBlock, digestKeys);
    }
}
