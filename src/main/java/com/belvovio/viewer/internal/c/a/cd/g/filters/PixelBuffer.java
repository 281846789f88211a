/*
 * Base for pixel stores that exchange a whole image as raw bytes. It fixes the image size, bits
 * per sample and the derived row length at construction. setBytes checks the length and, for
 * subclasses that alter their input, passes a copy to writeBytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ImageMemory;

public abstract class PixelBuffer
{
    private int bitsPerSample;
    private int rowBytes;
    private Size2 image;

    protected PixelBuffer(Size2 image, int bps)
    {
        this.image = image.copy();
        bitsPerSample = bps;
        // Computed once from the stored size; since getImage hands out copies, the size cannot
        // change afterwards and the row length stays consistent with it.
        this.rowBytes = ImageMemory.rowBytes(image, bitsPerSample);
    }

    protected abstract boolean copiesInput();

    public abstract void writeBytes(byte[] bytes);

    public abstract void readBytes(byte[] bytes);

    public abstract byte[] getBytes();

    public void setBytes(byte[] value)
    {
         // The product is a long so a large image cannot overflow int before the comparison:
         // 100000 row bytes times 30000 rows is 3000000000.
         long length = (long)rowBytes * getImage().getHeight();
        if (value.length != length)
        {
            throw new ArgumentException2("Array length is not equal to image length.", "array");
        }
        if (copiesInput())
        {
            value = (byte[])value.clone();
        }
        writeBytes(value);
    }

    public int getBitsPerSample()
    {
        return bitsPerSample;
    }

    public int getRowBytes()
    {
        return rowBytes;
    }

    public Size2 getImage()
    {
        // A copy, so callers cannot change the stored size.
        return image.copy();
    }
}
