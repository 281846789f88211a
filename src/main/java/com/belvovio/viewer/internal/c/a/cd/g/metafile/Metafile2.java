/*
 * Base for loaded metafiles. It detects EMF or WMF from the first 64 bytes of a stream and builds
 * the matching subclass. It keeps the pixel bounds, hints, background and pixel format that
 * subclasses fill in, and renders a whole metafile into a BufferedImage. Subclasses supply the
 * type, dpi and playback, and playRecordAt wraps each record's play call with the error handling
 * they share.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.g.geometry.RenderTarget;
import com.belvovio.viewer.internal.c.a.cd.g.hints.RenderingHintKey;
import com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus.ErrorHandlingIterator;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.AutoShape2;
import com.belvovio.viewer.internal.bitmap2.Placeholder;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public abstract class Metafile2 implements Cloneable
{
    protected RenderingHints renderingHints = null;

    protected Rectangle2D.Float bounds;
    protected AutoShape2[] objects = null;
    protected int index = 0;
    protected int sizeLimit = 10000000;

    protected Color background;

    protected Placeholder[] brushes = null;

    /**
     * This is the default pixel format code; renderToImage picks its own code in a local variable
     * and does not read this field.
     */
    protected int pixelFormat = 139273;

    /**
     * Special key for the pixelformat in the rendering hints.
     */
    public static RenderingHints.Key PIXEL_FORMAT_KEY = new RenderingHintKey( 3, "" );

    protected Metafile2()
    {
    }

    /**
     * Closes the file after readMetafile returns or throws. An error on close is ignored, so the
     * caller sees only the result or the read error.
     */
    public static Metafile2 openFile( String filename ) throws GraphicsException, FileNotFoundException
    {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream( filename );
            return readMetafile( fis );
        }
        finally
        {
            if( fis != null )
            {
                try
                {
                    fis.close();
                }
                catch( java.io.IOException e )
                {
                }
            }
        }
    }

    public static Metafile2 readMetafile( InputStream stream ) throws GraphicsException
    {
        // The 68-byte buffer holds the 64-byte probe, and the mark of 64 stays valid through a
        // 64-byte read. reset therefore returns to the first byte, and the chosen reader starts at
        // the header.
        InputStream in = new BufferedInputStream( stream, 68 );
        in.mark( 64 );

        byte[] header = new byte[ 64 ];
        try
        {
            // The count from readFully is not checked: a stream shorter than 64 bytes leaves the
            // rest of header zero, and detection reads those zeros.
            readFully( in, header );
            in.reset();
        }
        catch( Exception e )
        {
            throw new GraphicsException( "Internal error.", e );
        }

        // accepted headers:
        // EMF: record type 1 and signature 0x464D4520 at offset 40
        // WMF: placeable key 0x9AC6CDD7 or a type from 1 to 8

        // check for EMF
        if( ByteUtils.readInt( header, 0 ) == 1 && ByteUtils.readInt( header, 40 ) == 1179469088 )
        {
            try
            {
                return new EmfMetafile( in );
            }
            catch( Exception e )
            {
                throw new GraphicsException( "Error reading EMF metafile.", e );
            }
        }

        short typeout = ByteUtils.readShort( header, 0 );

        // && binds tighter than ||, so this accepts a type from 1 to 8 or the value -12841.
        if( typeout > 0 && typeout <= 8 || typeout == -12841 )
        {
            try
            {
                return new WmfImage( in );
            }
            catch( Exception e )
            {
                throw new GraphicsException( "Error reading WMF metafile.", e );
            }
        }

        throw new GraphicsException( "Unknown format." );
    }

    private static int readFully( InputStream in, byte[] b ) throws IOException
    {
        return readFully( in, b, 0, b.length );
    }

    private static int readFully( InputStream input, byte[] b, int off, int len ) throws IOException
    {
        int result = 0;
        int rlen = 1;
        // Reads until len bytes have arrived or read returns -1 or 0. A -1 is counted as 0, so the
        // result is the number of bytes actually stored.
        while( len > 0 && rlen > 0 )
        {
            rlen = input.read( b, off, len );
            if( rlen < 0 ) rlen = 0;
            result += rlen;
            off += rlen;
            len -= rlen;
        }
        return result;
    }

    /**
     * Is the metafile represented by a bitmap?
     */
    public abstract boolean isBitmapBased();

    /**
     * Returns the Metafile type.
     */
    public abstract int getType();

    /**
     * Returns the metafile's resolution in X direction expressed in dots per inch (dpi).
     */
    public abstract float getDpiX();

    /**
     * Returns the metafile's resolution in Y direction expressed in dots per inch (dpi).
     */
    public abstract float getDpiY();

    /**
     * @return the x coordinate of the bounding rectangle, in output pixels.
     */
    public float getX()
    {
        return bounds.x;
    }

    /**
     * @return the y coordinate of the bounding rectangle, in output pixels.
     */
    public float getY()
    {
        return bounds.y;
    }

    /**
     * @return the width of the bounding rectangle.
     */
    public int getWidth()
    {
        return (int) bounds.width;
    }

    /**
     * @return the height of the bounding rectangle.
     */
    public int getHeight()
    {
        return (int) bounds.height;
    }

    /**
     * @return the bounding rectangle.
     */
    public Rectangle2D.Float getBounds()
    {
        return bounds;
    }

    public abstract Iterator<MetafileRecord> iterate( RenderTarget graphics2D );

    public abstract void finish( RenderTarget graphics2D );

    public abstract void playRecord( int i, MetafileRecord record, RenderTarget graphics2D );

    /**
     * Renders the metafile.
     */
    public abstract void play( RenderTarget g2d, AffineTransform baseTransform ) throws GraphicsException;

    public abstract void addRecord( MetafileRecord record );

    /**
     * Renders a record, adding error handling/reporting.
     *
     * @param record
     * @param context
     * @param iter
     * @param recordNumber
     */
    protected void playRecordAt( MetafileRecord record, GraphicsContext context, ErrorHandlingIterator iter, int recordNumber )
    {
        // A GraphicsException finishes the context and aborts playback with an unchecked
        // InvalidOperationException2 whose message carries the record type. Any other exception
        // goes to iter.onError instead of propagating from here.
        try
        {
            record.play( context, this, recordNumber );
        }
        catch( GraphicsException e )
        {
            context.finish();
            InvalidOperationException2 oper = new InvalidOperationException2( "Error playing metafile", new GraphicsException( "Error rendering record number " + record.getType(), e ) );
            throw oper;
        }
        catch( Exception e )
        {
            iter.onError( e );
        }
    }

    /**
     * Renders the metafile into a RenderedImage.
     */
    public RenderedImage render()
    {
        final Rectangle2D.Float orig = getBounds();
        // The image uses the rounded bounds size, while target uses the truncated
        // getWidth/getHeight: a width of 10.6 gives an 11-pixel image and a 10-unit target. The
        // three points are the image's top-left, top-right and bottom-left corners.
        final FloatRectangle target = new FloatRectangle( getX(), getY(), getWidth(), getHeight() );
        final FloatPoint[] t = new FloatPoint[] {
                new FloatPoint( 0, 0 ),
                new FloatPoint( (float) orig.getWidth(), 0 ),
                new FloatPoint( 0, (float) orig.getHeight() ) };
        final AffineMatrix canvas = new AffineMatrix( target, t );
        return renderToImage( Math.round( orig.width ), Math.round( orig.height ), null, canvas.getTransform() );
    }

    private RenderedImage renderToImage( int width, int height, RenderingHints addRenderingHints, AffineTransform m )
    {
        // create merged hints object
        RenderingHints hints = new RenderingHints( new HashMap() );

        // apply the metafile rendering hints first
        if( renderingHints != null ) hints.add( renderingHints );

        if( addRenderingHints != null ) hints.add( addRenderingHints );

        final Color bg = background;
        // A missing or translucent background needs an alpha channel, so that test picks the first
        // format code; an alpha of 255 picks the second.
        boolean useARGB32 = bg == null || bg.getAlpha() < 0xff;
        int pixelFormat = ( useARGB32 ? 2498570 : 139273 );

        RasterBitmap bmp = new RasterBitmap( width, height, pixelFormat );

        // EMF files: use the device resolution
        int type = getType();
        // Only EmfMetafile returns types 4 and 5 here, and the cast depends on that.
        if( type == 4 || type == 5 )
        {
            EmfMetafile thisEmf = (EmfMetafile) this;
            bmp.setResolution( thisEmf.getDeviceDpiX(), thisEmf.getDeviceDpiY() );
        }

        BufferedImage newimg = bmp.getBufferedImage();
        RenderTarget g2d = RenderTarget.create( bmp );
        Graphics2D gg = g2d.getGraphics2D();

        gg.addRenderingHints( hints );
        // These two hints are set after the merged ones, so they override any interpolation or
        // text-antialiasing value those carried.
        gg.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR );
        gg.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT );

        try
        {
            Composite oldComposite = gg.getComposite();
            // clear entire image first
            gg.setComposite( AlphaComposite.Clear );
            // Filling from -1 with two extra pixels in each direction covers every edge pixel.
            // Clear empties the image first, then a background with alpha above 0 is painted with
            // SrcOver, and the old composite is restored before play.
            gg.fillRect( -1, -1, width + 2, height + 2 );

            if( bg != null && bg.getAlpha() > 0 )
            {
                gg.setComposite( AlphaComposite.SrcOver );
                gg.setPaint( bg );
                gg.fillRect( -1, -1, width + 2, height + 2 );
            }
            gg.setComposite( oldComposite );

            play( g2d, m );
        }
        catch( GraphicsException e )
        {
            // Only GraphicsException yields null; the InvalidOperationException2 that playRecordAt
            // raises for a failing record is unchecked and is not caught here.
            return null;
        }

        return attachProperties( newimg, pixelFormat );
    }

    private BufferedImage attachProperties( BufferedImage src, int pixelFormat )
    {
        final Hashtable properties = new Hashtable();

        properties.put( "pixelFormat", pixelFormat );
        properties.put( "bitspPixel", src.getColorModel().getPixelSize() );
        properties.put( "dpiX", getDpiX() );
        properties.put( "dpiY", getDpiY() );

        // The new image shares the rendered raster and color model, and adds properties for the
        // pixel format, bits per pixel and dpi.
        return new BufferedImage( src.getColorModel(), src.getRaster(), src.isAlphaPremultiplied(), properties );
    }

    /**
     * Sets the pixel format.
     */
    public void setPixelFormat( int format )
    {
        this.pixelFormat = format;
    }

    public int getPixelFormat()
    {
        return pixelFormat;
    }

    @Override
    public Object clone()
    {
        Metafile2 copy = null;
        try
        {
            copy = (Metafile2) super.clone();
        }
        catch( CloneNotSupportedException e )
        { // shouldn't happen
        }

        // super.clone copies fields shallowly, so the hints are cloned to keep later changes on
        // the copy out of this object, while bounds, objects and brushes stay shared.
        if( renderingHints != null )
        {
            copy.renderingHints = (RenderingHints) copy.renderingHints.clone();
        }

        return copy;
    }

}
