/*
 * Stores 16-bit samples row by row, with each sample after the first in a row replaced by its
 * difference from the left neighbour. Everything else is delegated to an inner ZipEndianReverser
 * that wraps a ZipPixelBuffer over the same data and size. On write, the rows are delta-encoded in
 * place before the data goes to the inner buffer. On read, the inner buffer is filled first and
 * the deltas are then summed back in place. Differences wrap modulo 65536, so decoding restores
 * the original values exactly.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.streams.writers.FloatColorWriter;

public class TileDeltaCodec extends PixelBuffer
{
    private final PixelBuffer encoder;
    
    public TileDeltaCodec(byte[] data, Size2 size)
    {
        super(size.copy(), 16);
        final ZipPixelBuffer fmt = new ZipPixelBuffer(data, size.copy(), 16);
        encoder = new ZipEndianReverser(fmt);
    }
    
    @Override
    protected boolean isCloneRequired()
    {
        return true;
    }
    
    @Override
    public byte[] getData()
    {
        return encoder.getData();
    }
    
    @Override
    public void fillFromStream(byte[] data)
    {
        // An empty array is ignored in both directions.
        if (data.length != 0)
        {
            encoder.fillFromStream(data);
            decodeRows(data);
        }
    }
    
    @Override
    public void writeToStream(byte[] data)
    {
        if (data.length != 0)
        {
            encodeRows(data);
            encoder.writeToStream(data);
        }
    }
    
    /**
     * Rows are contiguous, width * 2 bytes each, with no padding.
     */
    private void encodeRows(byte[] data)
    {
        int offset = 0;
        final Size2 size = getSize();
        final int rowsCnt = size.getHeight();
        final int widthInBytes = size.getWidth() * 2;
        
        for (int i = 0; i < rowsCnt; i++)
        {
            int nextRowOffset = offset + widthInBytes;
            
            final int width = size.getWidth();
            int[] buffer = new int[width];
            
            // All samples of the row are read before any of them is overwritten.
            for (int a = 0; a < width; a++)
            {
                buffer[a] = ByteConverter2.readUInt16(data, offset + a * 2);
            }
            
            // Runs right to left, so each difference uses the original left neighbour, and the
            // first sample stays as is. A row 100, 103, 101 becomes 100, 3, 65534, since 101 - 103
            // wraps to 0xFFFE.
            for (int a = width - 1; a > 0; a--)
            {
                buffer[a] = (buffer[a] & 0xffff) - (buffer[a - 1] & 0xffff) & 0xffff;
                FloatColorWriter.write(buffer[a], data, offset + a * 2);
            }
            
            offset = nextRowOffset;
        }
    }
    
    private void decodeRows(byte[] data)
    {
        int offset = 0;
        final Size2 size = getSize();
        final int rowsCnt = size.getHeight();
        final int widthInBytes = size.getWidth() * 2;
        
        for (int i = 0; i < rowsCnt; i++)
        {
            int nextRowOffset = offset + widthInBytes;
            
            final int width = size.getWidth();
            int[] buffer = new int[width];
            
            buffer[0] = ByteConverter2.readUInt16(data, offset);
            
            // Runs left to right, adding each delta to the already decoded neighbour: 100, 3,
            // 65534 gives 100, 103 and (65534 + 103) & 0xFFFF = 101.
            for (int a = 1; a < width; a++)
            {
                buffer[a] = ByteConverter2.readUInt16(data, offset + a * 2);
                buffer[a] = (buffer[a] & 0xffff) + (buffer[a - 1] & 0xffff) & 0xffff;
                FloatColorWriter.write(buffer[a], data, offset + a * 2);
            }
            
            offset = nextRowOffset;
        }
    }
}
