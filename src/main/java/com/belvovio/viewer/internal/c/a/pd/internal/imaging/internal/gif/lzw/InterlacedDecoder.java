package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.lzw;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StripResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2.ImageStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteArrayStream;

/// <summary>
/// decoder class used to support interlacing gifs
/// 
/// </summary>
public class InterlacedDecoder
{
    /**
     * height is the number of rows the iterator walks. blockSize is the byte count of one row, so
     * row n occupies buffer bytes n * blockSize through (n + 1) * blockSize - 1.
     */
    private final int height;
    private final int blockSize;

    /// <summary>
    /// The source the strips are read from.
    /// </summary>
    private final ImageStreamAdapter source;
    private final boolean interlaced;

    /// <summary>
    /// Initializes a new instance of the <see cref="InterlacedDecoder"/> class.
    /// 
    /// </summary>
    /// 
    /// <param name="source">The source.</param><param name="blockSize">The block size.</param><param name="height">Height of the image.</param><param name="interlaced">if set to <c>true</c> the gif is interlaced.</param>
    public InterlacedDecoder(ImageStreamAdapter source, int blockSize, int height, boolean interlaced)
    {
        this.source = source;
        this.blockSize = blockSize;
        this.height = height;
        this.interlaced = interlaced;
    }

    /// <summary>
    /// Decodes a strip of pixels.
    /// 
    /// </summary>
    /// <param name="buffer">The buffer.</param>
    /// <param name="length">The length.</param>
    public final StripResult decode(ByteBuffer2 buffer, int length)
    {
        // Non-interlaced data already comes in display order and is passed straight through.
        // Interlaced data has to be scattered row by row.
        return interlaced ? decodeBlocks(buffer, length) : source.readStrip(buffer, length);
    }

    /// <summary>
    /// Decodes a group of lines if the gif is interlaced.
    /// 
    /// </summary>
    /// <param name="buffer">The buffer.</param>
    /// <param name="length">The length.</param>
    private StripResult decodeBlocks(ByteBuffer2 buffer, int length)
    {
        // A fresh iterator per call, so every call starts again at row 0 of the first pass. Only
        // length / blockSize whole rows are placed, and a remainder smaller than blockSize is not
        // read.
        InterlacedRowIterator interlacedRowIterator = new InterlacedRowIterator(height);
        byte[] container = new byte[blockSize];
        // rows that do not fit into the buffer are read and dropped without being counted
        for (int index = length / blockSize; index > 0;)
        {
            int nextRow = interlacedRowIterator.nextRow();
            // A row fits only when its whole block lies inside the buffer. For example, with
            // blockSize 10 and buffer length 35, rows 0 to 2 fit and row 3 does not.
            boolean flag = nextRow * blockSize + blockSize <= buffer.getLength();
            StripResult stripResult = flag ? decodeBlock(nextRow, container, buffer) : readBlock(container);
            // On failure the rows already written stay in the buffer.
            if (!(stripResult = stripResult.normalize()).isSuccess())
                return stripResult;
            if (flag)
                --index;
        }
        StripResult result = new StripResult();
        result.setSuccess(true);
        // Reports the requested length even when it is not a multiple of blockSize.
        result.setLength(length);
        return result;
    }

    /// <summary>
    /// Decodes the lines in the block.
    /// 
    /// </summary>
    /// <param name="n">The rows to be decoded.</param><param name="container">The container.</param><param name="buffer">The buffer.</param>
    private StripResult decodeBlock(int n, byte[] container, ByteBuffer2 buffer)
    {
        // The buffer is written only after a successful read, so a failed read leaves the target
        // row unchanged.
        StripResult stripResult = readBlock(container);
        if (stripResult.isSuccess())
        {
            for (int index = 0; index < blockSize; ++index)
                buffer.setByte(n * blockSize + index, container[index]);
        }
        return stripResult;
    }

    /// <summary>
    /// Reads the block and stores it in the container.
    /// 
    /// </summary>
    /// <param name="container">The container.</param>
    private StripResult readBlock(byte[] container)
    {
        // The same container is reused for every row, so its contents are only valid until the
        // next read.
        return source.readStrip(new ByteArrayStream(container), container.length);
    }
}
