/*
 * Render state carrying scale, rotation and skew values, a byte buffer, a brush, a visibility
 * flag, line cap, join and miter settings, and a paint path. copy and copyState both build a new
 * GraphicsState: RenderState.copyTo fills in the inherited part first, and then this class's own
 * fields are set one by one.
 */
package com.belvovio.viewer.internal.text.style;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.imaging.PathSegments;

public class GraphicsState extends RenderState
{

    /**
     * Defaults: scale 1, rotation and skew 0, visible true; the int fields start at 0, and data,
     * brush and paint start at null.
     */
    private float scale = 1;
    private float rotation = 0;
    private float skew = 0;
    private byte[] data;
    private Brush2 brush;
    private boolean visible = true;
    /**
     * mode has no accessor in this class, and copyState carries it over to the new state.
     */
    private int mode;
    private PathSegments paint;
    private int lineCap;
    private int lineJoin;
    private int miterLimit;

    public float getScale()
    {
        return scale;
    }

    public void setScale(float value)
    {
        scale = value;
    }

    public float getRotation()
    {
        return rotation;
    }

    public float getSkew()
    {
        return skew;
    }

    public void setSkew( float value )
    {
        skew = value;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData( byte[] value )
    {
        data = value;
    }

    public Brush2 getBrush()
    {
        return brush;
    }

    public void setBrush( Brush2 value )
    {
        brush = value;
    }

    public boolean getVisible()
    {
        return visible;
    }

    public void setVisible( boolean value )
    {
        visible = value;
    }

    public final int getLineCap() {
        return this.lineCap;
    }

    public final void setLineCap(int value) {
        this.lineCap = value;
    }

    public final PathSegments getPaint() {
        return this.paint;
    }

    public final void setPaint(PathSegments value) {
        this.paint = value;
    }

    public final void setLineJoin(int value) {
        this.lineJoin = value;
    }

    public final int getMiterLimit() {
        return this.miterLimit;
    }

    public final void setMiterLimit(int value) {
        this.miterLimit = value;
    }

    /**
     * Delegates to copyState, so both methods return the same kind of object.
     */
    @Override
    public Object copy()
    {
        return copyState();
    }

    @Override
    public Object copyState()
    {
        GraphicsState copy = new GraphicsState();
        // Inherited RenderState fields are handled by copyTo, so this method only sets the fields
        // declared here.
        super.copyTo( copy );
        copy.scale = scale;
        copy.skew = skew;
        // The copy gets its own array of equal length, so the two states never hold the same array
        // reference; a null buffer stays null in the copy.
        if( data != null )
        {
            copy.data = new byte[data.length];
            ArrayUtils2.arraycopy( data, 0, copy.data, 0, data.length );
        }
        // The brush object itself is shared, so a change made to it through either state shows in
        // both.
        if( brush != null )
        {
            copy.brush = brush;
        }
        copy.visible = visible;
        copy.mode = mode;
        copy.lineCap = this.lineCap;
        // The copy takes whatever paint.getSource() returns, cast to PathSegments; a result of
        // another type throws ClassCastException, and a null paint leaves the copy's paint null.
        if (this.paint != null) {
            copy.paint = (PathSegments) this.paint.getSource();
        }
        copy.lineJoin = this.lineJoin;
        copy.miterLimit = this.miterLimit;
        return copy;
    }
}
