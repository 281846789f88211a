/*
 * Draws a shape's outline with a pen onto an ImageGraphics target, picking one of three routes: a
 * direct Graphics2D stroke, a mask-and-copy rasterization, or a full outline built by Stroker and
 * filled group by group. drawPath first saves the Graphics2D and pen paint state in GraphicsState.
 * It then folds the target transform into one device matrix, sets the Graphics2D transform to
 * identity and maps geometry and paint by hand, restoring everything in a finally block. The
 * hairline test, which compares the pen width with a scale taken from the matrix, decides the
 * route. The static strokePathInto uses the same Stroker outline to replace a path's contents
 * instead of drawing it.
 */
package com.belvovio.viewer.internal.core.render.imaging.internal.drawing6;

import com.belvovio.viewer.internal.core.render.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.render.imaging.internal.outline.ShapeGroup;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.core.render.imaging.internal.patterns.GraphicsSettings;
import com.belvovio.viewer.internal.core.render.imaging.internal.patterns.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.PatternPaint;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.ScaledStyle;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.StrokeSettings;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.Stroker;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.util.List;

public class StrokeRenderer
{
	private final boolean disabled = false;
	
	/**
	 * Every drawing method fetches the Graphics2D from this target on each call; drawPath also
	 * updates and later restores its transform state.
	 */
	private final ImageGraphics target;
	
	public StrokeRenderer( ImageGraphics graphics )
	{
		this.target = graphics;
	}


	/**
	 * The pen is checked before the shape, so when both are null the pen message is the one
	 * thrown.
	 */
	private void validateArguments( Pen pen, Shape shape )
	{
		if( pen == null )
		{
			throw new ArgumentNullException( "Value of 'pen' cannot be null" );
		}
		
		if( shape == null )
		{
			throw new ArgumentNullException( "Value of 'path' cannot be null" );
		}
	}


	/**
	 * Each early return and any exception still pass through the finally block, so the Graphics2D
	 * and pen paint are always put back.
	 */
	public void drawPath( Pen pen, Shape shape )
	{
        validateArguments( pen, shape );
        
		Graphics2D g2d = target.getGraphics2D();
		
		TransformablePaint paint = pen.getPaint();
        
        // Must be captured before the transform and paint change below, because restore puts back
        // exactly what was current at this point.
        GraphicsState state = new GraphicsState( target, g2d, pen );
        
        try
        {
            target.updateTransform();
            AffineTransform matrix = target.getCurrentTransform();
            
            // preConcatenate applies g2d's existing transform after the target transform, so
            // matrix maps shape coordinates straight to device space; resetting g2d to identity
            // next keeps that transform from being applied twice.
            matrix.preConcatenate( g2d.getTransform() );
            g2d.setTransform( Matrix.IDENTITY.toAffineTransform() );
            
            if( !( paint instanceof PatternPaint ) )
            {
                // With g2d at identity, a non-pattern paint's transform is multiplied by the
                // device matrix so the paint stays aligned with the hand-mapped geometry;
                // PatternPaint keeps its own transform.
                Matrix patternMatrix = paint.getTransform();
                patternMatrix.multiply( Matrix.fromAffineTransform( matrix ), 1 );
                paint.setTransform9( patternMatrix );
            }
            
            // SolidBrush2 is unwrapped to its underlying AWT paint; any other paint is set as it
            // is.
            if( paint instanceof SolidBrush2 )
            {
                g2d.setPaint( paint.getPaint() );
            }
            else
            {
                g2d.setPaint( paint );
            }
            
            boolean isHairline = isHairline( pen, matrix );
            
            // The solid check runs first; both checks return false for non-hairline pens, so thick
            // or scaled pens always reach the Stroker route.
            if( isSolidPaintSimple( pen, isHairline ) )
            {
            	strokeTransformed( g2d, pen, matrix, shape );
            	return;
            }
            
            if( isStrokeSimple( pen, isHairline ) )
            {
            	rasterizeShape( pen, shape );
                return;
            }
            
            // General case: build the stroke outline and render its parts
            
            ScaledStyle style = new ScaledStyle( pen, getScaleFactor( matrix, 1 ) );
            
            // The pen is scaled by the inverse of the matrix scale, while the full matrix is
            // passed as the transform; the closed flag receives the hairline result.
            StrokeSettings ss = new StrokeSettings();
            ss.setShape( shape );
            ss.setPen( style );
            ss.setTransform( matrix );
            ss.setClosed( isHairline );
            
            Pen strokePen = style.getGraphicsState();
            
            // Only stroke kind 2 or 3 together with dash style 5 turns on the segment count below;
            // other pens leave count at 0 and never fall back.
            boolean fillHairlines = false;
            if(
                    ( strokePen.getStrokeKind() == 2 ||
                    strokePen.getStrokeKind() == 3 )
                    && strokePen.getDashStyle() == 5
            )
            {
                fillHairlines = true;
            }
            
            Stroker stroker = new Stroker( ss );
            
            List<ShapeGroup> groups = stroker.getOutline().getGroups();
            
            // Segments of all main paths add to one counter; the inner loop stops once count
            // reaches 150001, so later groups walk nothing further.
            int count = 0;
            if( fillHairlines )
            {
                for( ShapeGroup group : groups )
                {
                    PathIterator pi = group.main.getPathIterator( null );
                    while( !pi.isDone() && count <= 150000 )
                    {
                        count++;
                        pi.next();
                    }
                }
            }
            
            // Too many outline segments: fall back to a plain stroke
            if( count > 150000 )
            {
                // The fallback uses the unwrapped AWT paint and the Graphics2D's current stroke,
                // not the computed outline.
                g2d.setPaint( paint.getPaint() );
                strokeTransformed( g2d, pen, matrix, shape );
                return;
            }
            
            for( ShapeGroup group : groups )
            {
                // Groups are drawn in list order, all with the same hairline flag.
                drawGroup( group, isHairline );
            }
        }
        finally
        {
            state.restore( target, g2d, pen );
        }
	}
	
	/**
	 * Hairline groups stroke the main path and fill the side parts. Other groups fill main alone
	 * when both sides are empty, or fill the three parts separately when no half-pixel shift is
	 * active. Otherwise they fill their union once.
	 */
	private void drawGroup( ShapeGroup group, boolean isHairline )
	{
        if( isHairline )
        {
            strokeShape( group.main );
            fillShape( group.left );
            fillShape( group.right );
            return;
        }
        
        // isEmpty reads a path iterator, so left and right must be non-null here.
        if( isEmpty( group.left ) && isEmpty( group.right ) )
        {
            fillShape( group.main );
            return;
        }
        
        if( !needsTransformedShape() )
        {
            fillShape( group.main );
            fillShape( group.left );
            fillShape( group.right );
            return;
        }
        
        Area area = combineToArea( group );
        fillShape( area );
	}
	
	/**
	 * Area union merges overlapping regions, so fillShape paints each covered pixel once rather
	 * than up to three times.
	 */
	private Area combineToArea( ShapeGroup group )
	{
		Area main = new Area( group.main );
		main.add( new Area( group.left ) );
		main.add( new Area( group.right ) );
		
		return main;
	}

	/**
	 * Draws with whatever stroke g2d currently holds, after the optional half-pixel shift.
	 */
	private void strokeShape( Shape shape )
	{
		Shape transformed = transformShape( shape );
        
        Graphics2D g2d = target.getGraphics2D();
        g2d.draw( transformed );
	}
	
	private void fillShape( Shape shape )
	{
	    Shape transformed = transformShape( shape );
	    target.getGraphics2D().fill( transformed );
	}

	/**
	 * True only for render mode 4 or 2 combined with hint mode 0, 1 or 3; transformShape and
	 * drawGroup's union branch both depend on it.
	 */
	private boolean needsTransformedShape()
    {
        return isSpecialMode() && isPlainMode();
    }
	
	/**
	 * Example: with the shift active, a point at (10, 20) is filled at (10.5, 20.5); otherwise the
	 * same shape object is returned.
	 */
	private Shape transformShape( Shape shape )
	{
	    if( needsTransformedShape() )
	    {
	        return halfPixelOffset.createTransformedShape( shape );
	    }

	    return shape;
	}

	/**
	 * Example: with identity pen and device transforms the threshold is 1.5, so a solid pen of
	 * width 1 is a hairline and width 2 is not; under a uniform scale of 2 the threshold drops to
	 * 0.75, so width 1 no longer qualifies.
	 */
	private boolean isHairline( Pen pen, AffineTransform matrix )
	{
        if( isSpecialMode() )
        {
        	return false;
        }
        
        // concatenate makes points pass through matrix first and the pen's own transform second.
        AffineTransform penMatrix = new AffineTransform( pen.getTransform().toAffineTransform() );
        penMatrix.concatenate( matrix );
        
        float minWidth = 1.5f;
        
        float scaleFactor = getScaleFactor( penMatrix, minWidth );
        
        // A NaN factor also counts as zero width.
        boolean isZeroWidth = pen.getWidth() <= scaleFactor || Float.isNaN( scaleFactor );
        
        boolean isSolid = pen.getDashStyle() == 0;
        
        return isZeroWidth && isSolid;
	}

	private boolean isSpecialMode()
    {
        return
                target.getRenderMode() == 4 ||
                target.getRenderMode() == 2;
    }

	private boolean isPlainMode()
    {
        return
                target.getHintMode() == 0 ||
                target.getHintMode() == 3 ||
                target.getHintMode() == 1;
    }

	/**
	 * Requires a solid SolidBrush2 hairline that is not compound, has cap 0 at both ends and has
	 * an identity pen transform.
	 */
	private boolean isSolidPaintSimple( Pen pen, boolean isHairline )
    {
        if( !isHairline )
        {
            return false;
        }
        return
                pen.getPaint() instanceof SolidBrush2 &&
                !pen.isCompound() &&
                pen.getDashStyle() == 0 &&
                pen.getStartCap() == 0 &&
                pen.getEndCap() == 0 &&
                pen.getTransform().isIdentity();
    }

	/**
	 * An identity matrix skips the copy; otherwise the shape is mapped to device space before
	 * drawing, because g2d itself now has an identity transform.
	 */
	private void strokeTransformed( Graphics2D g2d, Pen pen, AffineTransform matrix, Shape shape )
	{
		Shape drawn = shape;
		if (!matrix.isIdentity())
			drawn = matrix.createTransformedShape(shape);
		g2d.draw(drawn);
	}

	/**
	 * Same conditions as isSolidPaintSimple, but for TextureBrush or PatternPaint; such pens go to
	 * rasterizeShape.
	 */
	private boolean isStrokeSimple( Pen pen, boolean isHairline )
    {
        if( !isHairline )
        {
            return false;
        }
        
        TransformablePaint paint = pen.getPaint();
        return
                (
                        paint instanceof TextureBrush ||
                        paint instanceof PatternPaint
                ) &&
                !pen.isCompound() &&
                pen.getDashStyle() == 0 &&
                pen.getStartCap() == 0 &&
                pen.getEndCap() == 0 &&
                pen.getTransform().isIdentity();
    }

	// Draws the shape as a mask, paints a second bitmap with the pen's paint
	// and copies the painted pixels wherever the mask is set.
	private void rasterizeShape( Pen pen, Shape shape )
	{
        GraphicsPath shapeRasterized = GraphicsPath.fromShape( shape );
        
		// Only the minimum corner of the bounds is used, as the origin of the paint rectangle
		// below.
		float leftBorder = ( float )shapeRasterized.getBounds2D().getMinX();
		float topBorder = ( float )shapeRasterized.getBounds2D().getMinY();
        
        // Both scratch bitmaps cover the whole target image, not just the shape bounds, so the
        // pixel loop grows with image size.
        int width = target.image.getWidth22();
        int height = target.image.getHeight20();
        
		Bitmap2 bitmap = new Bitmap2( width, height );
        Canvas2 originalCanvas = Canvas2.wrapGraphics( bitmap );
		
		new GraphicsSettings( target, null, false ).applyTo( originalCanvas );
        // The mask marks covered pixels with the default color; only its alpha is read later.
        originalCanvas.drawImage( new Pen( com.belvovio.viewer.internal.core.render.imaging.internal.drawing6.Color.getDefaultColor() ), shapeRasterized );
		
		Bitmap2 bitmap2 = new Bitmap2( width, height );
        Canvas2 paintCanvas = Canvas2.wrapGraphics( bitmap2 );
        
        new GraphicsSettings( target, null, false ).applyTo( paintCanvas );
        // Example: bounds starting at (3.6, 7.2) round to 4 and 7, giving IntRect(4, 7, width + 5,
        // height + 8).
        IntRect rect = new IntRect(
                Math.round( leftBorder ),
                Math.round( topBorder ),
                width + Math.round( leftBorder ) + 1,
                height + Math.round( topBorder ) + 1 );
        paintCanvas.fillTextToPath( pen.getPaint(), rect );
        
        for( int x = 0; x < width; x++ )
        {
            for( int y = 0; y < height; y++ )
            {
                // Pixels outside the mask are skipped, so the paint bitmap shows only where the
                // shape was drawn.
                if( bitmap.getPixel( x, y ).getAlpha() == 0 )
                {
                    continue;
                }
                
                // A Bitmap2 target gets each pixel copied as it is; any other target gets a 1x1
                // drawBitmap using the paint canvas alpha.
                if( target.image instanceof Bitmap2 )
                {
                    ( (Bitmap2)target.image ).setPixel( x, y, bitmap2.getPixel( x, y ) );
                }
                else
                {
                    target.drawBitmap( bitmap2, new RectF( x, y, 1, 1 ), new RectF( x, y, 1, 1 ), paintCanvas.getAlpha() );
                }
            }
        }
	}

    /**
     * Half-pixel shift used by transformShape when needsTransformedShape is true.
     */
    private final AffineTransform halfPixelOffset = AffineTransform.getTranslateInstance( 0.5, 0.5 );
	
	/**
	 * Returns the given value divided by the matrix scale. When both scaleX and scaleY equal
	 * exactly 1, the value comes back unchanged. Example: scale (2, 3) with no shear gives sqrt(6)
	 * ≈ 2.449, so 1.5 becomes about 0.612.
	 */
	private float getScaleFactor( AffineTransform matrix, float scaleFactor )
	{
	    double xdoubleyScaleFactor = matrix.getScaleX();
	    double ydoubleyScaleFactor = matrix.getScaleY();
	    // Both diagonal entries equal to exactly 1 skip the computation even when shear is
	    // present.
	    if( xdoubleyScaleFactor != 1 || ydoubleyScaleFactor != 1 )
	    {
    	    double determinant = matrix.getDeterminant();
    	    double singularValue_ydoubley;
    	    // Transforms without the general-transform or general-scale type bits, or with a
    	    // negative determinant, use the largest singular value. Example: a uniform scale of 2
    	    // gives A = D = 4 and B = 0, so l1 = 4, the singular value is 2, and 1.5 becomes 0.75.
    	    if( ( matrix.getType() & ( AffineTransform.TYPE_GENERAL_TRANSFORM | AffineTransform.TYPE_GENERAL_SCALE ) ) == 0 || determinant < 0 )
    	    {
    	        // Largest singular value of the 2x2 part
    	        double M0 = matrix.getScaleX();
    	        double M10 = matrix.getShearX();
    	        double M01 = matrix.getShearY();
    	        double M11 = matrix.getScaleY();
    	        // A, B and D are the entries of the symmetric matrix Mᵀ·M; l1 is its larger
    	        // eigenvalue, and its square root is the largest singular value of M.
    	        double A = M0 * M0 + M01 * M01;
    	        double B = M0 * M10 + M01 * M11;
    	        double D = M10 * M10 + M11 * M11;
    	        double sqrt = Math.sqrt( ( A - D ) * ( A - D ) + 4 * B * B );
    	        double l1 = ( A + D + sqrt ) / 2;
    	        singularValue_ydoubley = Math.sqrt( l1 );
    	    }
    	    else
    	    {
    	        singularValue_ydoubley = Math.sqrt( determinant );
    	    }
    	    
    	    // Dividing turns a width given in device pixels into pen units.
    	    scaleFactor = ( float )( scaleFactor / singularValue_ydoubley );
    	}
        return scaleFactor;
	}
	
	/**
	 * Empty means the path iterator is done before its first segment; a null shape would throw
	 * here.
	 */
	private boolean isEmpty( Shape shape )
	{
	    return shape.getPathIterator( null ).isDone();
	}

	/**
	 * Replaces path with the filled outline of its stroke. When mxElement is present, curves are
	 * flattened in element space at the given flatness and then mapped back, so flatness is
	 * measured in transformed units.
	 */
	public static void strokePathInto( GraphicsPath path, Pen pen, Matrix mxElement, float flatness )
	{
        if( mxElement != null )
        {
            path.transform( mxElement );
        }
        
        path.flatten( ( Matrix )null, flatness );
        
        if( mxElement != null )
        {
            // If mxElement cannot be inverted, the reset copy is applied in place of the inverse.
            Matrix mxe = mxElement.copy();
            AffineTransform elementTransform = mxElement.toAffineTransform();
            try
            {
                mxe = Matrix.fromAffineTransform( elementTransform.createInverse() );
            }
            catch( NoninvertibleTransformException e )
            {
                mxe.reset();
            }
            
            path.transform( mxe );
        }
        
        // Scale 1 keeps the pen width as given; the element transform travels separately through
        // the settings.
        ScaledStyle style = new ScaledStyle( pen, 1 );
        
        StrokeSettings ss = new StrokeSettings();
        ss.setShape( path );
        ss.setPen( style );
        ss.setTransform( mxElement != null ? mxElement.toAffineTransform() : new AffineTransform() );
        ss.setClosed( false );
        
        Stroker stroker = new Stroker( ss );
        
        GraphicsPath mergedPath = new GraphicsPath();
        
        List<ShapeGroup> groups = stroker.getOutline().getGroups();
        for( ShapeGroup group : groups )
        {
            // Main, left and right parts of every group are appended as separate subpaths into one
            // path.
            mergedPath.getPath().addPath( group.main, false );
            
            if( group.left != null )
                mergedPath.getPath().addPath( group.left, false );
            
            if( group.right != null )
                mergedPath.getPath().addPath( group.right, false );
        }
        
        // The replaced path holds outline geometry to be filled, with fill mode 1.
        path.replacePath( mergedPath.getPath() );
        path.setFillMode( 1 );
	}

    /**
     * Snapshot of the Graphics2D transform, paint, clip and stroke, plus the target transform and
     * the pen paint transform, taken before drawPath changes any of them.
     */
    static class GraphicsState
    {
        Matrix savedState;
        Matrix savedFill;
        
        AffineTransform transform;
        Paint paint;
        Shape clip;
        Stroke stroke;
        GraphicsState( Canvas2 target, Graphics2D g2d, Pen pen )
        {
            this.transform = g2d.getTransform();
            this.paint = g2d.getPaint();
            this.clip = g2d.getClip();
            this.stroke = g2d.getStroke();
            savedState = target.getTransformR();
            savedFill = pen.getPaint().getTransform();
        }
        /**
         * restore writes back all six captured values; drawPath calls it only from its finally
         * block.
         */
        public void restore( Canvas2 target, Graphics2D g2d, Pen pen )
        {
            g2d.setTransform( this.transform );
            g2d.setPaint( this.paint );
            g2d.setClip( this.clip );
            g2d.setStroke( this.stroke );
            target.setTransformR( this.savedState );
            pen.getPaint().setTransform9( savedFill );
        }
    }


	/**
	 * Outlines the main, left and right parts of a group and marks their points.
	 */
	private void drawDebugGroup( Graphics2D g2d, ShapeGroup group )
    {
        drawDebugOutline( g2d, group.main );
        drawDebugOutline( g2d, group.left );
        drawDebugOutline( g2d, group.right );
    }

    /**
     * Draws the outline in blue and its points in black, then puts the caller's paint back; null
     * parts are skipped.
     */
    private void drawDebugOutline( Graphics2D g2d, Shape shape )
    {
        if( shape == null )
        {
            return;
        }
        
        Paint paint = g2d.getPaint();
        g2d.setPaint( Color.BLUE );
        g2d.draw( shape );
        g2d.setPaint( Color.BLACK );
        markPathPoints( shape );
        g2d.setPaint( paint );
    }

    /**
     * Each segment endpoint and control point gets a 1x1 rectangle at truncated integer
     * coordinates on the target's Graphics2D.
     */
    private void markPathPoints( Shape shape )
    {
        int delta = 1;
        PathIterator pi = shape.getPathIterator( null );
        float[] coordinates = new float[ 6 ];
        int wireDrawingPointSize = 1 * delta;
        int wireDrawingPointOffset = 1;
        
        // SEG_CLOSE carries no coordinates and matches no case, so it leaves no mark.
        for( ; !pi.isDone(); pi.next() )
        {
            int type = pi.currentSegment( coordinates );
            
            switch( type )
            {
                case PathIterator.SEG_MOVETO:
                {
                    target.getGraphics2D().fillRect( ( int )( coordinates[ 0 ] ), ( int )coordinates[ 1 ], wireDrawingPointSize, wireDrawingPointSize );
                    break;
                }
                case PathIterator.SEG_LINETO:
                {
                    target.getGraphics2D().fillRect( ( int )coordinates[ 0 ], ( int )coordinates[ 1 ], wireDrawingPointSize, wireDrawingPointSize );
                    break;
                }
                case PathIterator.SEG_QUADTO:
                {
                    target.getGraphics2D().fillRect( ( int )coordinates[ 0 ], ( int )coordinates[ 1 ], wireDrawingPointSize, wireDrawingPointSize );
                    target.getGraphics2D().fillRect( ( int )coordinates[ 2 ], ( int )coordinates[ 3 ], wireDrawingPointSize, wireDrawingPointSize );
                    break;
                }
                case PathIterator.SEG_CUBICTO:
                {
                    target.getGraphics2D().fillRect( ( int )coordinates[ 0 ], ( int )coordinates[ 1 ], wireDrawingPointSize, wireDrawingPointSize );
                    target.getGraphics2D().fillRect( ( int )coordinates[ 2 ], ( int )coordinates[ 3 ], wireDrawingPointSize, wireDrawingPointSize );
                    target.getGraphics2D().fillRect( ( int )coordinates[ 4 ], ( int )coordinates[ 5 ], wireDrawingPointSize, wireDrawingPointSize );
                    break;
                }
            }
        }
    }

}
