/*
 * Turns rows of 32-bit ARGB pixels into image stream bytes. It writes three bytes per pixel for
 * DeviceRGB, one for DeviceGray, or one palette index for Indexed color, and the constructor picks
 * the mode from whether a palette is passed and from the gray flag. writeRows either writes to the
 * inherited stream row by row or, with scan-only set, only records whether any pixel has alpha
 * below 255. Both paths set the transparency flag and nothing clears it; the indexed path uses it
 * when a color is missing from the palette.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.bundled.vendor.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.collections.hashing.IntIntDictionary;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class IndexedColorImage extends ImageBase implements com.belvovio.viewer.internal.bundled.vendor.imaging.internal.raster.RasterWriter
{
    /**
     * Maps each palette color, as a full ARGB int, to its index; null unless a palette was given.
     */
    private IntIntDictionary palette;
    /**
     * Set by writeRows or by the scan once a pixel with alpha below 255 is seen; nothing in this
     * class resets it.
     */
    private boolean hasTransparency;
    private boolean transparencyScanOnly;
    private ColorSpace2 colorMode;

    @Override
    public final boolean hasTransparency()
    {
        return hasTransparency;
    }

    @Override
    public int getBitsPerComponent()
    {
        return 8;
    }

    public final void setTransparencyScanOnly( boolean value )
    {
        transparencyScanOnly = value;
    }

    @Override
    public void writeRows( int[] rgba32, IntRect bounds )
    {
        // Scan-only mode reads alpha but writes no bytes to the stream.
        if ( transparencyScanOnly )
        {
            scanTransparency( rgba32, bounds.copy() );
            return;
        }

        // Pixels are read from index 0 of rgba32 in rows of this width; bounds supply only width
        // and height, not an offset.
        int imageWidth = bounds.getWidth();
        boolean isRgb = colorMode == ColorSpace2.getDeviceRgb();
        boolean isGray = colorMode == ColorSpace2.getDeviceGray();
        // One row buffer is reused for every row and written whole each time.
        byte[] buffer = new byte[imageWidth * ( isRgb ? 3 : 1 )];

        int rowIndex = 0;
        for ( int y = 0; y < bounds.getHeight(); y++ )
        {
            int bufferIndex = 0;
            for ( int x = 0; x < bounds.getWidth(); x++ )
            {
                int color = rgba32[rowIndex + x];

                if ( !hasTransparency() && ( color >>> 24 ) < 255 )
                {
                    hasTransparency = true;
                }

                if ( isRgb )
                {
                    byte r = ( byte ) ( color >> 16 );
                    byte g = ( byte ) ( color >> 8 );
                    byte b = ( byte ) ( color );
                    buffer[bufferIndex++] = r;
                    buffer[bufferIndex++] = g;
                    buffer[bufferIndex++] = b;
                }
                else if ( isGray )
                {
                    // Gray keeps only the low byte of the pixel, its blue channel.
                    buffer[bufferIndex++] = ( byte ) color;
                }
                else
                {
                    int[] value = new int[]{-1};
                    if ( palette.tryGetValue( color, value ) )
                    {
                        buffer[bufferIndex++] = ( byte ) value[0];
                    }
                    else if ( hasTransparency() && palette.tryGetValue( color | 0xFF000000, value ) )
                    {
                        buffer[bufferIndex++] = ( byte ) value[0];
                    }
                    else
                    {
                        throw new IndexOutOfRangeException(
                                StringHelper.format( "Palette does not contain color {0}.", new Object[]{ color } ) );
                    }
                }
            }

            stream.write( buffer, 0, buffer.length );
            rowIndex += imageWidth;
        }
    }

    private void scanTransparency( int[] pixels, IntRect imageRect )
    {
        int width = imageRect.getWidth();

        for ( int row = 0, index = 0; row < imageRect.getHeight(); row++ )
        {
            for ( int col = 0; col < imageRect.getWidth(); col++ )
            {
                // The first pixel with alpha below 255 ends the scan, and later rows are not read.
                if ( ( ( ( pixels[index + col] ) >> 24 ) & 0xFF ) < 255 )
                {
                    hasTransparency = true;
                    return;
                }
            }

            index += width;
        }
    }

    public IndexedColorImage( Stream2 output, int[] palette, boolean isGray )
    {
        super( output );
        colorMode = palette == null ? isGray ? ColorSpace2.getDeviceGray() : ColorSpace2.getDeviceRgb()
                : ColorSpace2.getIndexed();

        if ( palette != null )
        {
            this.palette = new IntIntDictionary();
            for ( int i = 0; i < palette.length; i++ )
            {
                int color = palette[i];
                // A color listed twice keeps its first index: palette {A, B, A} maps A to 0 and B
                // to 1.
                if ( !this.palette.containsKey( color ) )
                {
                    this.palette.add( color, i );
                }
            }
        }
    }

    @Override
    public final ColorSpace2 getColorMode()
    {
        return colorMode;
    }

    @Override
    protected final void setColorMode( ColorSpace2 value )
    {
        // Changing the mode changes which branch writeRows takes; the palette dictionary is built
        // only in the constructor.
        colorMode = value;
    }
}
