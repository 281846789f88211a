/*
 * Iterates a compressed array property element by element, routing the shared FbxBinaryReader
 * through an AdlerChecksumStream while the elements are read. The constructor swaps the reader's
 * stream. next delegates to the element reader, which reads through the swapped stream. dispose
 * restores the original stream, compares the stored checksum with the computed sums and moves past
 * the block.
 */
package com.belvovio.viewer.internal.fbx.reader;

import com.belvovio.viewer.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.viewer.internal.fbx.properties.ValueIterator;
import com.belvovio.viewer.internal.fbx.property.FbxIndexedValues;
import com.belvovio.viewer.internal.c.a.cd.core.zip.CompressionException;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Internal class.
 */
public class CompressedArrayReader<T> implements ValueIterator<T>
{
    private final long startPosition;
    private final FbxBinaryReader reader;
    private final OutputSink stream;
    private final AdlerChecksumStream checksum;
    private final FbxIndexedValues<T> elementReader;

    private int position;

    @Override
    public final int getPosition()
    {
        return position;
    }

    private void setPosition(int value)
    {
        this.position = value;
    }

    private int count;

    @Override
    public final int getLength()
    {
        return count;
    }

    private void setCount(int value)
    {
        this.count = value;
    }


    public CompressedArrayReader(FbxBinaryReader reader, int length, int compressedLength, FbxIndexedValues<T> elementReader)
    {
        this.stream = reader.getStream();
        // End of the compressed block. dispose uses it to find the trailing 4 checksum bytes and
        // the position where reading resumes.
        this.startPosition = this.stream.getPosition() + compressedLength;
        this.checksum = new AdlerChecksumStream(reader.getStream(), 1, true);
        this.setCount(length);

        // These two bytes are read before the stream swap, so they are skipped and stay out of the
        // checksum.
        reader.readInt16();
        this.reader = reader;
        reader.setStream(this.checksum);
        this.elementReader = elementReader;
    }

    @Override
    public final T next()
    {
        if (this.getPosition() >= this.getLength())
        {
            throw new FbxImageException("There are 0 elements left in source array");
        }

        try
        {
            int position = this.getPosition();
            this.setPosition(position + 1);
            // The index is passed along, but the element readers from FbxProperty ignore it and
            // read the next value from the reader's current position.
            return this.elementReader.getItem(position);
        }
        catch (CompressionException ex)
        {
            throw new FbxImageException("Unable to decompress array");
        }
    }

    @Override
    public final void dispose()
    {
        reader.setStream(stream);
        reader.getStream().setPosition(startPosition - 4);
        reader.fillBuffer(4, false);
        int dataChecksum = 0;
        for (int i = 0; i < 4; i++)
        {
            dataChecksum = (dataChecksum << 8) + (reader.getBuffer()[i] & 0xFF);
        }

        if (dataChecksum != checksum.getChecksum())
        {
            throw new FbxImageException("Compressed data has invalid checksum");
        }

        reader.getStream().seek(startPosition, 0);
    }

}
