package com.belvovio.viewer.internal.c.a.cd.g.chunks;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.io.file.OutputSink;

/// <summary>Contains the actual image data.</summary>
public class PngCompressedDataChunk extends PngChunk2
{
    private int blockSize;
    private long totalLength;
    private OutputSink compressedStream;

    /// <summary>Gets the size of the compressed block.</summary>
    public int getBlockSize()
    {
        return this.blockSize;
    }

    /// <summary>Sets the size of the compressed block.</summary>
    public void setBlockSize(int value)
    {
        this.blockSize = value;
    }

    /// <summary>Gets the total length of the compressed data.</summary>
    public long getTotalLength()
    {
        return this.totalLength;
    }

    /// <summary>Sets the total length of the compressed data.</summary>
    public void setTotalLength(long value)
    {
        this.totalLength = value;
    }

    /// <summary>Gets the compressed data stream.</summary>
    public OutputSink getCompressedStream()
    {
        return this.compressedStream;
    }

    /// <summary>Sets the compressed data stream.</summary>
    public void setCompressedStream(OutputSink value)
    {
        this.compressedStream = value;
    }

    @Override
    protected byte[] encodeBody()
    {
        // writeChunk calls encodeBody first, so writing this chunk through writeChunk always
        // throws. The data is held in compressedStream, and the message names the class that
        // writes it.
        throw new NotSupportedException2("The method is not used to save memory. Data is saved in the PngCompressedStreamWrapper class");
    }
}
