/*
 * Turns a fill brush into XAML brush elements through an AttributeWriter, using CellType to store
 * and share the image data. writeBrush picks a path from the brush's type code. Solid colours and
 * gradients with a zero angle are written as native XAML brushes. Patterns, blob images, shape
 * groups and rotated gradients all end in writeImageBrush, which writes an ImageBrush that refers
 * to an image stored in the context. Groups and rotated gradients are first drawn into a temporary
 * RasterImage2, and the matrix that places that bitmap back in brush space is carried on the
 * resulting BlobData.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.xps;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.drawing.graphics.BlobData;
import com.belvovio.viewer.internal.drawing.graphics.Brush2;
import com.belvovio.viewer.internal.drawing.graphics.Color2;
import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.drawing.graphics.ShapeData;
import com.belvovio.viewer.internal.drawing.graphics.ShapeGroupData;
import com.belvovio.viewer.internal.drawing.graphics.ShapeItem;
import com.belvovio.viewer.internal.drawing.graphics.ValueBoxH;
import com.belvovio.viewer.internal.drawing.graphics.ValueBoxP;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageBrushSource;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageFormats;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageMetadata;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.PatternRenderer;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.MatrixConverter;
import com.belvovio.viewer.internal.imaging.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.RenderContextFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering.ConnectionFilter;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering.LightingSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering.RenderSink;
import com.belvovio.viewer.internal.c.a.ps.internal.shapes.BoundsCalculator;
import com.belvovio.viewer.internal.c.a.ps.internal.shapes.ShapeGroupContent;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.runtime.io.ByteArrayStream;

/**
 * Utility that writes fill brushes into XAML elements for the XPS exporter.
 */
public final class AntiDiagonalPaintContext
{
    /**
     * Each type code 0 to 4 casts the brush to its concrete class and calls the matching writer; a
     * code outside that range throws UnsupportedOperationException before anything is written.
     */
    public static void writeBrush( final AttributeWriter writer,
                                   final CellType context,
                                   final Brush2 brush )
    {
        switch ( brush.getType() )
        {
            case 0:
                writeSolidBrush( writer, (ValueBoxP)brush );
                break;
            case 1:
                writePatternBrush( writer, context, (ValueBoxH)brush );
                break;
            case 2:
                writeBlobBrush( writer, context, (BlobData)brush );
                break;
            case 3:
                writeLinearBrush( writer, context, (ShapeData)brush );
                break;
            case 4:
                // A shape group has no XAML brush of its own, so it is drawn to a bitmap and then
                // written like any other blob brush.
                writeBlobBrush( writer, context, rasterizeGroup( (ShapeGroupData)brush ) );
                break;
            default:
                throw new UnsupportedOperationException( "Unsupported brush type." );
        }
    }

    /**
     * Writes one ImageBrush element; the Viewbox covers the whole image, and the Viewport says
     * where one tile of it lands in user space. A null transform means the Transform attribute is
     * left out.
     */
    public static void writeImageBrush( final AttributeWriter writer,
                                        final CellType context,
                                        final byte[] data,
                                        final ImageBrushSource brushSource,
                                        final ColorValue rect,
                                        final int tileMode,
                                        final Matrix2D transform )
    {
        // getImage returns the cached entry for equal data and source, so the same picture used by
        // many brushes becomes one image part with one URI.
        final Countable imageRef = context.getImage( data, brushSource );
        writer.startElement( "ImageBrush" );
        writer.putString( "ImageSource", imageRef.getUri() );
        final ImageMetadata imageInfo = imageRef.getInfo();
        // The Viewbox is the image's full pixel size converted to points, with its origin at 0,0.
        // For example, an image 200 by 100 pixels gives a Viewbox of 0,0 and those two sizes after
        // pixelsToPoints.
        writer.putRectangle(
                "Viewbox",
                new ColorValue(
                        0,
                        0,
                        (float)ANSI_ENCODING.pixelsToPoints( imageInfo.getPixelWidth() ),
                        (float)ANSI_ENCODING.pixelsToPoints( imageInfo.getPixelHeight() ) )
                        .normalized() );
        // If a brush source is given and is not the identity, it remaps the caller's rectangle;
        // otherwise the rectangle is used as given.
        final ColorValue resolvedViewport =
                !ImageBrushSource.isIdentity( brushSource ) ? brushSource.mapViewport( rect ) : rect;
        // A width or height that is zero or negative is replaced by the image's pixel width or
        // height, so an empty rectangle still gives a visible tile.
        writer.putRectangle(
                "Viewport",
                new ColorValue(
                        resolvedViewport.getX(),
                        resolvedViewport.getY(),
                        resolvedViewport.getWidth() > 0 ? resolvedViewport.getWidth() : (float)imageInfo.getPixelWidth(),
                        resolvedViewport.getHeight() > 0 ? resolvedViewport.getHeight() : (float)imageInfo.getPixelHeight() )
                        .normalized() );
        writer.putString( "ViewboxUnits", "Absolute" );
        writer.putString( "ViewportUnits", "Absolute" );
        if ( transform != null )
        {
            writer.putMatrix( "Transform", transform );
        }
        writer.putString( "TileMode", ANSI_ENCODING.tileModeName( tileMode ) );
        writer.endElement();
    }

    private static void writeSolidBrush( final AttributeWriter writer, final ValueBoxP brush )
    {
        writer.startElement( "SolidColorBrush" );
        writer.putColor( "Color", brush.getColor() );
        writer.endElement();
    }

    /**
     * A gradient with an angle of exactly zero, using the DoubleFormatter equality test, is
     * written as a native LinearGradientBrush; any other angle is drawn into a bitmap and written
     * as an image brush instead.
     */
    private static void writeLinearBrush( final AttributeWriter writer, final CellType context, final ShapeData brush )
    {
        final boolean useImageBrush = !DoubleFormatter.isEqual( brush.getAngle(), 0.0 );
        if ( useImageBrush )
        {
            final BlobData rasterizedBrush = rasterizeGradient( brush );
            writeBlobBrush( writer, context, rasterizedBrush );
            return;
        }

        writer.startElement( "LinearGradientBrush" );
        writer.putString( "MappingMode", "Absolute" );
        // Start and end points are used only when both are non-empty; otherwise the gradient runs
        // from the bounds' top-left corner to their bottom-right corner, which is diagonal unless
        // the bounds are flat.
        if ( !brush.getStartPoint().isEmpty() && !brush.getEndPoint().isEmpty() )
        {
            writer.putPoint( "StartPoint", brush.getStartPoint().getX(), brush.getStartPoint().getY() );
            writer.putPoint( "EndPoint", brush.getEndPoint().getX(), brush.getEndPoint().getY() );
        }
        else
        {
            writer.putPoint( "StartPoint", brush.getBounds().getX(), brush.getBounds().getY() );
            writer.putPoint( "EndPoint", brush.getBounds().getRight(), brush.getBounds().getBottom() );
        }
        // Spread method 1 maps to Reflect, and every other value, including 0, maps to Repeat.
        if ( brush.getSpreadMethod() == 1 )
        {
            writer.putString( "SpreadMethod", "Reflect" );
        }
        else
        {
            writer.putString( "SpreadMethod", "Repeat" );
        }

        if ( brush.getTransform() != null )
        {
            writer.putMatrix( "Transform", brush.getTransform() );
        }

        writer.startElement( "LinearGradientBrush.GradientStops" );
        // Without an explicit stop list, the start colour is placed at offset 0 and the end colour
        // at offset 1. A non-null but empty list writes a GradientStops element that has no
        // children.
        if ( brush.getStops() == null )
        {
            writeGradientStop( writer, brush.getStartColor(), 0 );
            writeGradientStop( writer, brush.getEndColor(), 1 );
        }
        else
        {
            for ( final ShapeItem stop : brush.getStops() )
            {
                writeGradientStop( writer, stop.getColor(), stop.getOffset() );
            }
        }
        writer.endElement();

        writer.endElement();
    }

    private static void writeGradientStop( final AttributeWriter writer, final Color2 color, final float offset )
    {
        writer.startElement( "GradientStop" );
        writer.putColor( "Color", color );
        writer.putFloat( "Offset", offset );
        writer.endElement();
    }

    private static void writePatternBrush( final AttributeWriter writer, final CellType context, final ValueBoxH brush )
    {
        // The pattern is rendered to image bytes. With no brush source, tile mode 0 and no
        // transform, the image size fills in the empty viewport.
        final byte[] data = PatternRenderer.render( brush );
        final ColorValue rect = ColorValue.EMPTY.normalized();
        writeImageBrush( writer, context, data, null, rect, 0, null );
    }

    private static void writeBlobBrush( final AttributeWriter writer, final CellType context, final BlobData blobBrush )
    {
        // The blob is decoded into a bitmap only so that it can be re-encoded as PNG; the finally
        // block frees the bitmap whether or not writing succeeds.
        final RasterImage2 bitmap = new RasterImage2( blobBrush );
        try
        {
            final byte[] data = ItemCollection3.toPngBytes( bitmap );
            final ImageMetadata imageInfo = ImageFormats.readMetadata( data );
            // The Viewport is the PNG's own size in points, read back from the encoded bytes, so
            // one tile shows the whole image once before the blob's transform is applied.
            final ColorValue rect = new ColorValue( 0, 0, imageInfo.getWidthPoints(), imageInfo.getHeightPoints() );
            writeImageBrush( writer, context, data, null, rect, blobBrush.getTileMode(), blobBrush.getTransformData()
                    .getMatrix() );
        }
        finally
        {
            bitmap.dispose();
        }
    }

    /**
     * Renders the group's content into a bitmap sized by its bounds and wraps the encoded result
     * as a BlobData. The renderer's matrix is attached to that blob so the image lands where the
     * shapes were.
     */
    private static BlobData rasterizeGroup( final ShapeGroupData brush )
    {
        final BoundsCalculator calculator = new BoundsCalculator();
        final ShapeGroupContent content = (ShapeGroupContent)brush.getContent();
        final ColorValue bounds = calculator.calculate( content ).normalized();
        // Width and height are truncated to int, so bounds of 10.9 by 4.2 give a 10 by 4 pixel
        // bitmap.
        final RasterImage2 bitmap = new RasterImage2( (int)bounds.getWidth(), (int)bounds.getHeight() );
        try
        {
            final LightingSpec shapeRenderer = (LightingSpec)RenderContextFactory.create( brush );
            try
            {
                // The renderer's matrix is read before drawing, and the drawing itself starts at
                // 0,0 of the bitmap; the matrix is kept only for the blob.
                final Matrix2D matrix = MatrixConverter.convert( shapeRenderer.getMatrix() );
                shapeRenderer.setSink( new RenderSink() );

                final GraphicsCanvas graphics = new GraphicsCanvas( bitmap );
                try
                {
                    graphics.getRenderer().draw( shapeRenderer, 0, 0, bitmap.getWidth(), bitmap.getHeight() );
                }
                finally
                {
                    graphics.dispose();
                }

                final byte[] data;
                final ByteArrayStream stream = new ByteArrayStream();
                try
                {
                    bitmap.saveToStream( stream, 5 );
                    data = stream.toArray();
                }
                finally
                {
                    stream.dispose();
                }

                // Resources are released from the inside out: the canvas and the stream right
                // after use, then the renderer, then the bitmap. The returned blob holds only the
                // byte array.
                final BlobData blobBrush = new BlobData( data );
                blobBrush.applyMatrix( matrix );
                return blobBrush;
            }
            finally
            {
                shapeRenderer.dispose();
            }
        }
        finally
        {
            bitmap.dispose();
        }
    }

    /**
     * Draws a rotated linear gradient into a bitmap. The bitmap is widened when the renderer's
     * matrix would stretch the gradient's bottom edge, and the returned blob's matrix maps the
     * bitmap back onto the original bounds. The brush's bounds are changed while rendering and set
     * back to the values saved here before returning.
     */
    private static BlobData rasterizeGradient( final ShapeData brush )
    {
        final ColorValue originalBounds = brush.getBounds().normalized();
        final Matrix2D originalMatrix = brush.getTransform();
        // Position is floored and size is ceiled separately. For example, bounds of 2.5, 1.2,
        // 10.3, 4.1 become 2, 1, 11, 5.
        ColorValue bounds = new ColorValue(
                (float)MathUtils.floor( originalBounds.getX() ), (float)MathUtils.floor( originalBounds.getY() ),
                (float)MathUtils.ceil( (double)originalBounds.getWidth() ),
                (float)MathUtils.ceil( (double)originalBounds.getHeight() ) );
        float scaleX = 1;
        final float scaleY = 1;
        final ConnectionFilter shapeRenderer = (ConnectionFilter)RenderContextFactory.create( brush );
        try
        {
            // The bottom edge, mapped through the renderer's matrix, tells how wide the gradient
            // becomes after the transform. An edge 11 wide that maps to 22 sets the width to 22
            // and scaleX to 10.3 divided by 22.
            final PointF2[] corners =
                    new PointF2[]
                            { new PointF2( bounds.getLeft(), bounds.getBottom() ),
                                    new PointF2( bounds.getRight(), bounds.getBottom() ) };
            final double oldWidth = distance( corners[0].toPointF(), corners[1].toPointF() );
            shapeRenderer.getMatrix().transformPoints( corners );
            final double newWidth = distance( corners[0].toPointF(), corners[1].toPointF() );
            // The bitmap is only ever widened; if the transform shortens the edge, the floored and
            // ceiled bounds are kept and scaleX stays 1. scaleY is always 1, so height is never
            // adjusted.
            if ( oldWidth < newWidth )
            {
                bounds = new ColorValue(
                        (float)MathUtils.floor( originalBounds.getX() ), (float)MathUtils.floor( originalBounds.getY() ),
                        (float)MathUtils.ceil( newWidth ), (float)MathUtils.ceil( (double)originalBounds.getHeight() ) );
                scaleX = originalBounds.getWidth() / bounds.getWidth();
            }
        }
        finally
        {
            shapeRenderer.dispose();
        }
        // The second renderer is created after the bounds are set, so it draws the gradient into
        // the widened area.
        brush.setBounds( bounds );
        final RasterImage2 bitmap = new RasterImage2( (int)bounds.getWidth(), (int)bounds.getHeight() );
        try
        {
            final GraphicsCanvas graphics = new GraphicsCanvas( bitmap );
            try
            {
                final ConnectionFilter gradientRenderer = (ConnectionFilter)RenderContextFactory.create( brush );
                try
                {
                    final byte[] data;
                    final ByteArrayStream stream = new ByteArrayStream();
                    try
                    {
                        final Matrix2D matrix = MatrixConverter.convert( gradientRenderer.getMatrix() );
                        gradientRenderer.setSink( new RenderSink() );
                        graphics.getRenderer().draw( gradientRenderer, 0, 0, bitmap.getWidth(), bitmap.getHeight() );
                        bitmap.saveToStream( stream, 5 );
                        data = stream.toArray();

                        final BlobData image = new BlobData( data );
                        // Moves to the bitmap origin, undoes the horizontal widening with 1
                        // divided by scaleX, then shifts back by the original origin. This makes
                        // the stretched pixels cover the original bounds.
                        matrix.translate( bounds.getX(), bounds.getY(), 1 );
                        matrix.scale( 1 / scaleX, 1 / scaleY, 1 );
                        matrix.translate( -originalBounds.getX(), -originalBounds.getY(), 1 );
                        image.applyMatrix( matrix );
                        // The transform and bounds are put back to what they were before this
                        // method ran, so the caller's brush keeps its own geometry.
                        brush.setTransform( originalMatrix );
                        brush.setBounds( originalBounds );
                        return image;
                    }
                    finally
                    {
                        stream.dispose();
                    }
                }
                finally
                {
                    gradientRenderer.dispose();
                }
            }
            finally
            {
                graphics.dispose();
            }
        }
        finally
        {
            bitmap.dispose();
        }
    }

    /**
     * Plain Euclidean distance, computed in double; for example, 0,0 and 3,4 give 5.
     */
    static double distance( final PointF2 pt1, final PointF2 pt2 )
    {
        final double dx = pt1.getX() - pt2.getX();
        final double dy = pt1.getY() - pt2.getY();
        return MathUtils.sqrt( dx * dx + dy * dy );
    }

    /**
     * A private constructor, so no instances can be made; every member is static.
     */
    private AntiDiagonalPaintContext()
    {
    }
}
