/*
 * Holds a compressed-data chunk's segment index, its stream length and a reference to the Stream2
 * that carries its bytes, none of which this class reads or checks. Unlike the other chunks, it
 * cannot be turned into a byte array.
 */
package com.belvovio.viewer.internal.png.model;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class CompressedDataChunk extends Chunk
{
    private int segmentIndex;
    private long streamLength;
    /**
     * Stored as given; this class never reads, positions or closes the stream.
     */
    private com.belvovio.viewer.internal.io.stream2.Stream2 dataStream;

    
    public int getSegmentIndex()
    {
        return segmentIndex;
    }

    public void setSegmentIndex(int segmentIndex)
    {
        this.segmentIndex = segmentIndex;
    }
    

    public long getStreamLength()
    {
        return streamLength;
    }

    public void setStreamLength(long streamLength)
    {
        this.streamLength = streamLength;
    }
    

    public Stream2 getDataStream()
    {
        return dataStream;
    }

    public void setDataStream(Stream2 dataStream)
    {
        this.dataStream = dataStream;
    }

    /**
     * Always throws NotSupportedException, so code that serializes chunks through toBytes must
     * handle this type separately.
     */
    @Override
    protected byte[] toBytes()
    {
        String msg = "The method is not used to save memory. Data is saved in the PngCompressedStreamWrapper class";
        throw new NotSupportedException(msg);
    }
}
