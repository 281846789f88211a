/*
 * Stores 16-bit samples row by row as differences from the left neighbour, on top of a
 * ZIP-compressed buffer wrapped by a further filter. Writing encodes the caller's array in place
 * and then hands it down. Reading fills the array from the wrapped chain and then decodes it in
 * place, so the two directions undo each other.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.g.bytes.ByteConverters;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

public class DeltaFilterBuffer extends PixelBuffer
{
    private final PixelBuffer wrapped;

    public DeltaFilterBuffer(byte[] layerData, Size2 size)
    {
        super(size.copy(), 16);
        ZipPixelBuffer zipBuffer = new ZipPixelBuffer(layerData, size.copy(), 16);
        wrapped = new EndianSwapFilter(zipBuffer);
    }

    @Override
    protected boolean copiesInput()
    {
        // True because writeBytes changes the given array in place; setBytes therefore passes a
        // clone and the caller's data stays intact.
        return true;
    }

    @Override
    public byte[] getBytes()
    {
        return wrapped.getBytes();
    }

    @Override
    public void readBytes(byte[] output)
    {
        // An empty array returns at once without touching the wrapped buffer.
        if (output.length == 0)
        {
            return;
        }
        wrapped.readBytes(output);
        decodeDelta(output);
    }

    @Override
    public void writeBytes(byte[] input)
    {
        if (input.length == 0)
        {
            return;
        }
        encodeDelta(input);
        wrapped.writeBytes(input);
    }

    private void encodeDelta(byte[] bytes)
    {
         int offset = 0;
         Size2 image = getImage();
         int rows = image.getHeight();
         int columns = image.getWidth();
        for (int row = 0; row < rows; row++)
        {
             // Rows are taken as exactly width * 2 bytes, with no padding.
             int nextRowOffset = offset + (columns * 2);
             int[] values = new int[columns];

             // read row values
            for (int column = 0; column < columns; column++)
            {
                values[column] = BitConverter2.readUInt16(bytes, offset + (column * 2));
            }
            
            // Walking right to left makes each difference use the neighbour's original value, not
            // one already replaced; the first column is kept as is. Example: 10, 15, 12 becomes
            // 10, 5, 65533, since 12 - 15 = -3 wraps to 65533 under the 0xFFFF mask.
            for (int column = columns - 1; column > 0; column--)
            {
                values[column] = (values[column] & 0xFFFF) - (values[column - 1] & 0xFFFF);
                values[column] &= 0xFFFF;
                ByteConverters.uint16Writer.write(values[column], bytes, offset + (column * 2));
            }

            // process next row
            offset = nextRowOffset;
        }
    }
    
    private void decodeDelta(byte[] bytes)
    {
         int offset = 0;
         Size2 image = getImage();

         int rows = image.getHeight();
         int columns = image.getWidth();
        for (int row = 0; row < rows; row++)
        {
             int nextRowOffset = offset + (columns * 2);
             int[] values = new int[columns];

            // read first column
            values[0] = (BitConverter2.readUInt16(bytes, offset));

            // decode delta in one row
            for (int column = 1; column < columns; column++)
            {
                values[column] = BitConverter2.readUInt16(bytes, offset + (column * 2));
                // Left to right, each value adds the already decoded left neighbour: 10, 5, 65533
                // gives 15 and then (65533 + 15) & 0xFFFF = 12.
                values[column] = (values[column] & 0xFFFF) + (values[column - 1] & 0xFFFF);
                values[column] &= 0xFFFF;
                ByteConverters.uint16Writer.write(values[column], bytes, offset + (column * 2));
            }

            // process next row
            offset = nextRowOffset;
        }
    }
}
