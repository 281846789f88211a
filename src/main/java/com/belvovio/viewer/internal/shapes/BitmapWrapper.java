package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Bitmap2;

/**
 * Wraps a bitmap. Reads and writes go straight to the bitmap, and the byte buffer only sizes the
 * image.
 */
class BitmapWrapper {

    
    /**
     * Returns zero until load has run.
     */
    public int getWidth()
    {
        return this.width;
    }
    
    public int getHeight()
    {
        return this.height;
    }
    
    
    private int width;
    private int height;
    private int bitsPerPixel;
    private byte[] pixels;
    private Bitmap2 bitmap = null;
    private boolean dirty = false;
    
    

    public BitmapWrapper(Bitmap2 bitmap)
    {
        this.bitmap = bitmap;
    }

    /**
     * Reads the size and pixel depth of the bitmap and allocates a pixel buffer.
     */
    public void load()
    {
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
        
    
        bitsPerPixel = Bitmap2.getBitsPerPixel(this.bitmap.getPixelFormat());
        
        // Only 8, 24 and 32 bpp are accepted. A 100x50 image at 24 bpp allocates 15000 bytes.
        if (bitsPerPixel == 8 || bitsPerPixel == 24 || bitsPerPixel == 32)
        {
            this.pixels = new byte[this.width * this.height * (bitsPerPixel / 8)];
        }
        else
        {
            throw new IllegalArgumentException("Only 8, 24 and 32 bpp images are supported.");
        }
    }

    /**
     * Does nothing; pixels are written to the bitmap directly.
     */
    public void flush()
    {
    }
    
    /**
     * Returns the color of the pixel at the given position.
     */
    public ArgbColor getPixel(int x , int y)
    {
        
        return this.bitmap.getPixel(x, y);
        
    }

    /**
     * Sets the pixel at the given position from its alpha, red, green and blue parts.
     */
    public void setPixel(int x, int y, int a, int r, int g, int b)
    {
        // dirty is set on every write but only read here.
        this.dirty = true;
        
        this.bitmap.setPixel(x, y, ArgbColor.fromRgba(a, r, g, b));
    }
}
