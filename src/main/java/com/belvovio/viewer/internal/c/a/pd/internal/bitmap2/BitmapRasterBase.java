/*
 * Base for raster access to a BitmapImage2 through a BitmapLayout. The constructor copies the
 * offset, stride, width and pixel format from the layout's bitmap data. When the source and layout
 * colour models allow a direct copy, it resets the offset to zero and takes the width from the
 * source instead. Row sizes are then derived from that width and the layout's bits per pixel.
 * Subclasses use these fields to build ImageWalker regions over a byte array, and fetch the AWT
 * image, raster and buffer from the source on each call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bitmap2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public abstract class BitmapRasterBase
{
    protected com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2 source;
    protected BitmapLayout layout;
    protected int alignedScanlineBytes;
    protected int scanlineBytes;
    protected int dataOffset;
    protected int rowStride;
    protected int width;
    protected int colorModelId;

    protected BitmapRasterBase( com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2 source, BitmapLayout layout )
    {
        this.source = source;
        this.layout = layout;

        dataOffset = layout.getBitmapData().getDataOffset();
        rowStride = layout.getBitmapData().getRowStride();
        width = layout.getBitmapData().getWidthInPixels();
        colorModelId = layout.getBitmapData().getPixelFormat();

        // Compares the source's colour model with the layout's colour model id, not with the
        // colorModelId read from the bitmap data above.
        if ( isDirectlyCopyable( getSourceColorModel(), getColorModelId(), dataOffset ) )
        {
            dataOffset = 0;

            width = this.source.getWidth();
        }

        // Compute total size of image scanline
        scanlineBytes = com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2.computeRowBytes( width, getBitsPerPixel() );

        // Compute offset after scanline.
        alignedScanlineBytes = com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2.computeOffset( width, getBitsPerPixel(), scanlineBytes );
    }

    /**
     * True only when both models are equal and the offset is zero, or, for model 196865, a
     * multiple of 8, or, for 197634, a multiple of 2. For example, equal models of 196865 qualify
     * with offset 16 but not with offset 12.
     */
    private boolean isDirectlyCopyable( int model, int otherModel, int offset )
    {
        if ( model == otherModel )
        {
            if ( offset == 0 )
            {
                return true;
            }

            if ( otherModel == 196865 && offset % 8 == 0 )
            {
                return true;
            }

            if ( otherModel == 197634 && offset % 2 == 0 )
            {
                return true;
            }
        }

        return false;
    }

    @Deprecated
    protected int getPixelOffset()
    {
        // Example: dataOffset 2, rowStride 3, an image width of 100 and 4 data elements per pixel
        // give (2 + 300) × 4 = 1208.
        return ( dataOffset + rowStride * getImage().getWidth() ) * getRaster().getNumDataElements();
    }

    @Deprecated
    protected int getRowSkip()
    {
        // Elements to skip past the end of each row. An image width of 100, a width of 80 and 4
        // elements per pixel give 80.
        return ( getImage().getWidth() - width ) * getRaster().getNumDataElements();
    }

    protected int getSourceColorModel()
    {
        return source.getColorModel();
    }

    protected BufferedImage getImage()
    {
        return source.getBufferedImage();
    }

    protected WritableRaster getRaster()
    {
        return getImage().getRaster();
    }

    protected DataBuffer getDataBuffer()
    {
        return getImage().getRaster().getDataBuffer();
    }

    protected int getLayoutWidth()
    {
        return layout.getWidth();
    }

    protected int getColorModelId()
    {
        return layout.getColorModelId();
    }

    protected int getBitsPerPixel()
    {
        return ImageReader2.bitsPerPixelFor( getColorModelId() );
    }

    protected final int getBytesPerPixel()
    {
        // Counts whole bytes only: 24 bits gives 3, and any format below 8 bits gives 0.
        return getBitsPerPixel() >> 3;
    }

    protected boolean hasFlag1( int flags )
    {
        return ( flags & 1 ) != 0;
    }

    protected boolean hasFlag2( int flags )
    {
        return ( flags & 2 ) != 0;
    }

    protected com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ImageWalker createPixelRegion( byte[] data )
    {
        // Uses the fields as the constructor adjusted them, so a direct-copy layout walks from
        // offset 0 across the full source width.
        return new com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ImageWalker( this.dataOffset, this.rowStride, this.width, this.colorModelId, this.createPixelBuffer( data ) );
    }

    protected ByteStream createPixelBuffer( byte[] data )
    {
        return new ByteStream( this.width, this.alignedScanlineBytes, data );
    }

    protected Object createSampleArray( Raster raster )
    {
        // Returns one sample slot per band, typed to match the buffer; a 3-band TYPE_BYTE raster
        // gets byte[3]. Any other type, TYPE_SHORT included, throws IllegalArgumentException.
        int bands = raster.getNumBands();
        int dateType = raster.getDataBuffer().getDataType();

        switch ( dateType )
        {
            case DataBuffer.TYPE_BYTE:
                return new byte[bands];
            case DataBuffer.TYPE_USHORT:
                return new short[bands];
            case DataBuffer.TYPE_INT:
                return new int[bands];
            case DataBuffer.TYPE_FLOAT:
                return new float[bands];
            case DataBuffer.TYPE_DOUBLE:
                return new double[bands];
            default:
                throw new IllegalArgumentException( "Unknown data buffer type: " + dateType );
        }
    }
}
