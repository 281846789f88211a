/*
 * Implements a java.awt Paint for a gradient shaped by a vector path, and hands rendering to a
 * TiledPaintFactory built from the brush and its path. Constructors validate a path and pass it to
 * the private configure method, the shared step for setup. Configure checks the path and wrap mode
 * and records the path, wrap mode and bounds. Depending on its flags, it also resets the start
 * color, colors, blend, interpolation colors and start point, computing the start point as the
 * mean of the flattened path's points. Setters copy the new value in and call configure again with
 * just the flags they need. interpolationSet, once true, makes getBlend return null.
 */
package com.belvovio.viewer.internal.c.a.e.a.paint;

import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.c.a.e.a.graphics.MatrixPaint;
import com.belvovio.viewer.internal.c.a.e.a.tiling.TiledPaintFactory;
import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.ext.lib.port.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.ext.lib.port.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ext.lib.port.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.ext.lib.port.system.exceptions.InvalidValueException;
import com.belvovio.viewer.internal.ext.lib.port.system.exceptions.LimitExceededException;
import com.belvovio.viewer.internal.ext.lib.port.system.exceptions.NullValueException;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class LinearGradientBrush2 extends MatrixPaint
{
    @Override
    protected Paint getPaint()
    {
        return this;
    }


    /**
     * OPAQUE or TRANSLUCENT, decided by the inherited isOpaque.
     */
    @Override
    public int getTransparency()
    {
        if ( isOpaque() )
            return OPAQUE;
        else
            return TRANSLUCENT;
    }


    /**
     * @see java.awt.Paint#createContext(ColorModel, Rectangle, java.awt.geom.Rectangle2D,
     *      java.awt.geom.AffineTransform, RenderingHints)
     */
    @Override
    public PaintContext createContext(
            ColorModel cm,
            Rectangle deviceBounds,
            Rectangle2D userBounds,
            AffineTransform xform,
            RenderingHints hints )
    {
        // A new TiledPaintFactory is made for every context, so changes to the path or settings
        // take effect at the next createContext; it receives the stored path, not the flattened
        // copy built in configure.
        return new TiledPaintFactory( this, this.path ).createContext(
                cm,
                deviceBounds,
                userBounds,
                xform,
                hints );
    }


    /**
     * Passes thumbFix true, so when setDefColo is set the start color becomes ArgbColor's
     * alternate default; the polygon constructor reaches configure this way, while the VectorPath
     * constructor passes false and gets the plain default.
     */
    private void configure( VectorPath path, int wrapMode, boolean setDefColo, boolean setStartPoint, boolean setDefBlend, boolean setDefInterp )
    {
        configure( path, wrapMode, setDefColo, setStartPoint, setDefBlend, setDefInterp, true );
    }


    private void configure( VectorPath path, int wrapMode, boolean setDefColo, boolean setStartPoint, boolean setDefBlend, boolean setDefInterp, boolean thumbFix )
    {
        // All three checks run before any field is written, so a rejected call leaves the brush
        // unchanged; the setters pass the stored path, which passed these checks when it was set.
        if ( path == null )
        {
            throw new ArgumentNullException( "Argument path cannot be null" );
        }

        if ( path.getBounds().isEmpty() )
        {
            throw new LimitExceededException( "Argument path cannot be empty" );
        }

        if ( !EnumDefinitions.isDefined( WrapMode2.class, wrapMode ) )
        {
            throw new InvalidValueException( "Argument value [" + wrapMode + "] is invalid for Enum type 'wrapMode'" );
        }

        this.path = path;
        this.wrapMode = wrapMode;

        this.bounds = path.getFloatBounds();

        // Default interpolation is a one-stop ColorStops at position 0; interpolationSet is not
        // changed here.
        if ( setDefInterp )
        {
            this.interpolationColors = new ColorStops( 1 );
            this.interpolationColors.getColors()[0] = ArgbColor.fromPacked( 0x00000000 );
            this.interpolationColors.getPositions()[0] = 0;
        }

        // Default blend is one X value 1 with Y value 0, locked; a single entry is outside the
        // first-0 and last-1 rule that setBlend enforces on longer blends.
        if ( setDefBlend )
        {
            this.blend = new LockableFloatArrays( 1 );
            this.blend.forceXValues( new float[]
            { 1 } );
            this.blend.forceYValues( new float[]
            { 0 } );
            this.blend.lock();
        }

        // copyTo writes into the existing startColor object, so a reference obtained from
        // getStartColor sees the new color; colors becomes a one-element array of the plain
        // default in both cases.
        if ( setDefColo )
        {
            if ( thumbFix )
            {
                ArgbColor.getAlternateDefaultColor().copyTo( this.startColor );
            }
            else
            {
                ArgbColor.getDefaultColor().copyTo( this.startColor );
            }

            this.colors = new ArgbColor[]
            { ArgbColor.getDefaultColor() };
        }

        // Flattens a deep copy so curves contribute points along the curve while this.path keeps
        // its original segments; the points are used only when setStartPoint is true.
        VectorPath clone = (VectorPath)this.path.deepClone();
        clone.flattenDefault();
        FloatPoint[] pts = clone.getPoints();

        // Sums onto the current startPoint rather than onto zero; only the constructors pass true,
        // on a startPoint made by new FloatPoint(). Starting from (0,0), the points (0,0), (4,0)
        // and (4,2) sum to (8,2) and average to (8/3, 2/3).
        if ( setStartPoint )
        {
            // the point is calculated simply using arithmetical mean
            for ( int i = 0; i < pts.length; i++ )
            {
                this.startPoint.setX( this.startPoint.getX() + pts[i].getX() );
                this.startPoint.setY( this.startPoint.getY() + pts[i].getY() );
            }

            this.startPoint.setX( this.startPoint.getX() / pts.length );
            this.startPoint.setY( this.startPoint.getY() / pts.length );
        }
    }


    /**
     * Deep-clones the argument so later edits to the caller's path do not reach the brush; a null
     * path is passed on so that configure throws ArgumentNullException. Wrap mode 4 is Clamp in
     * WrapMode2.
     */
    public LinearGradientBrush2( VectorPath path )
    {
        this.configure( path != null ? (VectorPath)path.deepClone() : null, 4, true, true, true, true, false );
    }


    public LinearGradientBrush2( FloatPoint[] polygon )
    {
        this( polygon, 4 );
    }


    /**
     * Rejects null or fewer than two points before building a polyline path; the wrap mode itself
     * is checked inside configure.
     */
    public LinearGradientBrush2( FloatPoint[] polygon, int wrapMode )
    {
        if ( polygon == null )
        {
            throw new ArgumentNullException( "Argument 'points' cannot be null" );
        }

        if ( polygon.length < 2 )
        {
            throw new LimitExceededException( "Gradient points count must be 2 or more" );
        }

        VectorPath p = new VectorPath();
        p.addPolyline( polygon );

        this.configure( p, wrapMode, true, true, true, true );
    }


    /**
     * Returns null once setInterpolationColors has run; otherwise it creates, when missing, a
     * default one-entry blend which, unlike the one configure builds, is not locked.
     */
    public LockableFloatArrays getBlend()
    {
        if ( interpolationSet )
        {
            return null;
        }

        if ( this.blend == null )
        {
            float[] a = new float[]
            { 1 };
            float[] b = new float[]
            { 0 };

            LockableFloatArrays fa = new LockableFloatArrays();
            fa.forceXValues( a );
            fa.forceYValues( b );
            this.blend = fa;
        }
        return this.blend;
    }


    /**
     * Requires equal lengths and, for more than one entry, Y values that start at 0 and end at 1:
     * Y {0, 0.5, 1} with three X values passes, while Y {0.2, 1} throws. The caller's object
     * itself is locked and kept, and interpolationSet is left as it was.
     */
    public void setBlend( LockableFloatArrays blend )
    {
        if ( blend == null )
        {
            throw new NullValueException( "The blend value cannot be null" );
        }

        if ( blend.getYValues().length != blend.getXValues().length )
        {
            throw new ArgumentOutOfRangeException( "Requested diapason exceeds array size" );
        }

        if ( blend.getYValues().length > 1 )
        {
            if ( blend.getYValues()[0] != 0 || blend.getYValues()[blend.getYValues().length - 1] != 1 )
            {
                throw new ArgumentException( "Parameter's value is invalid" );
            }
        }

        this.blend = blend;
        this.blend.lock();
        this.blendSet = true;
    }


    public ArgbColor getStartColor()
    {
        return startColor;
    }


    /**
     * Copies value into the existing field; configure then runs with only setDefInterp, so
     * interpolation colors return to the one-stop default while blend, colors and start point
     * stay.
     */
    public void setStartColor( ArgbColor value )
    {
        value.copyTo( this.startColor );
        this.configure( this.path, this.wrapMode, false, false, false, true );
    }


    public FloatPoint getStartPoint()
    {
        return startPoint;
    }


    /**
     * With every flag false, configure only re-stores the path, wrap mode and bounds, so the
     * copied start point is not replaced by the mean.
     */
    public void setStartPoint( FloatPoint value )
    {
        value.copyTo( this.startPoint );
        this.configure( this.path, this.wrapMode, false, false, false, false );
    }


    public FloatPoint getEndPoint()
    {
        return endPoint;
    }


    /**
     * Copies into the existing endPoint without calling configure.
     */
    public void setEndPoint( FloatPoint value )
    {
        value.copyTo( this.endPoint );
    }


    /**
     * Until interpolation colors are set, each call replaces the field with a new one-stop default
     * holding a copy of ArgbColor.emptyColor, discarding the default that configure built.
     */
    public ColorStops getInterpolationColors()
    {
        if ( !this.interpolationSet )
        {
            float[] defPos = new float[]
            { 0 };
            ColorStops defColors = new ColorStops();
            defColors.setColors( new ArgbColor[]
            { ArgbColor.emptyColor.copy() } );
            defColors.setPositions( defPos );
            this.interpolationColors = defColors;
        }

        return interpolationColors;
    }


    /**
     * Marks interpolation as set and blend as not set; configure then runs with setDefBlend, so
     * the blend is reset to the locked one-entry default while the new stops are kept.
     */
    public void setInterpolationColors( ColorStops interpolationColors )
    {
        this.interpolationSet = true;
        this.blendSet = false;

        if ( interpolationColors == null )
        {
            throw new NullPointerException( "The InterpolationColors value cannot be null" );
        }

        this.interpolationColors = interpolationColors;

        this.configure( this.path, this.wrapMode, false, false, true, false );
    }


    /**
     * Returns a copy of each color so callers cannot alter the stored ones; when no colors are
     * stored it returns a fresh one-element default array.
     */
    public ArgbColor[] getColors()
    {
        if ( this.colors == null )
        {
            return new ArgbColor[]
            { ArgbColor.getDefaultColor() };
        }

        ArgbColor[] cs = new ArgbColor[this.colors.length];
        for ( int i = 0; i < this.colors.length; i++ )
        {
            cs[i] = this.colors[i].copy();
        }
        return cs;
    }


    public void setColors( ArgbColor[] colors )
    {
        if ( colors == null )
        {
            throw new NullValueException( "Argument value cannot be null" );
        }

        if ( colors.length == 0 )
        {
            throw new ArgumentException( "Argument value cannot be empty" );
        }

        // There can be no more colors than the stored path has points, counted on the unflattened
        // path.
        if ( colors.length > this.path.getPointCount() )
        {
            throw new ArgumentException( "Parameter is not valid" );
        }

        ItemList<ArgbColor> cs = new ItemList<ArgbColor>( colors.length );
        // lastIndex ends at the start of the trailing run of empty colors, or at colors.length
        // when the last color is not empty. For [A, E, E, E] it is 1, so the loop below removes
        // indices 3 and 2 and leaves [A, E]; for [E, A, E] it is 2 and nothing is removed.
        int lastIndex = colors.length;
        for ( int i = 0; i < colors.length; i++ )
        {
            if ( colors[i].isEmpty() )
            {
                lastIndex = lastIndex == colors.length ? i : lastIndex;
            }
            else
            {
                lastIndex = colors.length;
            }
            cs.addItem( colors[i].copy() );
        }

        // drop the trailing empty colors, keeping the first of them
        for ( int i = colors.length - 1; i >= lastIndex + 1; i-- )
        {
            cs.remove( i );
        }

        this.colors = cs.toArray( new ArgbColor[cs.size()] );

        // Resets interpolation colors to the one-stop default, as setStartColor does.
        this.configure( this.path, this.wrapMode, false, false, false, true );
    }


    /**
     * The transform is the matrix held through the inherited getMatrix and setMatrix.
     */
    public Matrix2 getTransform()
    {
        return this.getMatrix();
    }


    public void setTransform( Matrix2 transform )
    {
        this.setMatrix( transform );
    }


    public int getWrapMode()
    {
        return wrapMode;
    }


    /**
     * Accepts only the values registered in WrapMode2, 0 to 4, and unlike configure recomputes
     * nothing else.
     */
    public void setWrapMode( int wrapMode )
    {
        if ( !EnumDefinitions.isDefined( WrapMode2.class, wrapMode ) )
        {
            throw new InvalidValueException( "The value of argument 'value' is invalid for Enum type 'WrapMode'" );
        }
        this.wrapMode = wrapMode;
    }


    /**
     * Starts from copyPaint and then replaces the mutable members. The path is deep-cloned, the
     * interpolation and blend arrays are array-cloned, and the blend keeps its locked state. The
     * start point, end point, start color and bounds are copied.
     */
    @Override
    public Object deepClone()
    {
        LinearGradientBrush2 cloned = (LinearGradientBrush2)copyPaint();
        if ( cloned.colors != null )
        {
            SystemArray.copy(
                    SystemArray.fromArray( cloned.colors ),
                    0,
                    SystemArray.fromArray( cloned.colors ),
                    0,
                    cloned.colors.length );
        }
        if ( cloned.path != null )
        {
            cloned.path = (VectorPath)cloned.path.deepClone();
        }
        if ( this.interpolationColors != null )
        {
            cloned.interpolationColors = new ColorStops();
            if ( this.interpolationColors.getColors() != null )
            {
                cloned.interpolationColors.setColors(
                        this.interpolationColors.getColors().clone() );
            }
            if ( this.interpolationColors.getPositions() != null )
            {
                cloned.interpolationColors.setPositions(
                        this.interpolationColors.getPositions().clone() );
            }
        }
        if ( this.blend != null )
        {
            cloned.blend = new LockableFloatArrays();
            if ( this.blend.getXValues() != null )
            {
                cloned.blend.forceXValues(
                        this.blend.getXValues().clone() );
            }
            if ( this.blend.getYValues() != null )
            {
                cloned.blend.forceYValues(
                        this.blend.getYValues().clone() );
            }
            cloned.blend.locked = this.blend.locked;
        }
        cloned.startPoint = this.startPoint.copy();
        cloned.startColor = this.startColor.copy();
        cloned.bounds = this.bounds.copy();
        cloned.useGamma = this.useGamma;
        cloned.useClip = this.useClip;
        cloned.scale = this.scale;
        cloned.opacity = this.opacity;
        cloned.interpolationSet = this.interpolationSet;
        cloned.blendSet = this.blendSet;
        cloned.endPoint = this.endPoint.copy();
        cloned.wrapMode = this.wrapMode;
        return cloned;
    }


    /**
     * X and Y arrays of equal length, locked whenever set through configure or setBlend.
     */
    private LockableFloatArrays blend;

    private ArgbColor startColor = new ArgbColor();

    private FloatPoint startPoint = new FloatPoint();

    private FloatPoint endPoint = new FloatPoint();

    private FloatRectangle bounds = new FloatRectangle();

    /**
     * Set by configure when setDefColo is true, or to a trimmed copy by setColors.
     */
    private ArgbColor[] colors;

    private ColorStops interpolationColors;

    /**
     * 4 is Clamp.
     */
    private int wrapMode = 4;

    private VectorPath path;

    private boolean useGamma = false;

    private boolean useClip = false;

    private float opacity = 1f;

    private float scale = 1f;

    /**
     * Set only by setInterpolationColors and not reset by any method here; while true, getBlend
     * returns null and getInterpolationColors keeps the stored stops.
     */
    private boolean interpolationSet = false;

    /**
     * Set true by setBlend and false by setInterpolationColors.
     */
    private boolean blendSet = false;
}
