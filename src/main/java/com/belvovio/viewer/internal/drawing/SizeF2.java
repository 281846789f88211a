/*
 * Mutable float width and height held in a Dimension2D, with value equality, copying,
 * culture-formatted text, and truncating conversion to an integer Size2. Each setter replaces one
 * dimension and keeps the other.
 */
package com.belvovio.viewer.internal.drawing;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.core.base.shared.common.geometry.FloatDimension;
import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.collections2.TypedBase;

import java.awt.geom.Dimension2D;

@ArrayMarker
public class SizeF2 extends TypedBase {
    /**
     * Read and written through the Dimension2D double API; the getters narrow the result to float.
     */
    private Dimension2D size = new FloatDimension(0.0F, 0.0F);

    public SizeF2(float width, float height) {
        size.setSize( width, height );
    }

    public SizeF2() {
    }

    public float getWidth() {
        return (float) size.getWidth();
    }

    public void setWidth(float value) {
        // setSize replaces both dimensions, so the current height is passed back unchanged.
        size.setSize( value, size.getHeight() );
    }

    public float getHeight() {
        return (float) size.getHeight();
    }

    public void setHeight(float value) {
        size.setSize( size.getWidth(), value );
    }

    public static SizeF2 empty = new SizeF2();

    @Override
    public int hashCode() {
        // Each dimension is truncated before XOR, e.g. 3.7 by 5.2 gives 3 ^ 5 = 6.
        return (int) getWidth() ^ (int) getHeight();
    }

    /**
     * The casts truncate toward zero rather than round, e.g. 2.9 by -1.9 gives Size2(2, -1).
     */
    public Size2 toSizeInt() {
        int roundedWidth = (int) getWidth();
        int roundedHeight = (int) getHeight();
        return new Size2( roundedWidth, roundedHeight );
    }

    @Override
    public String toString() {
        return StringUtils.format(
                "{{Width={0}, Height={1}}}", SingleHelper.toCultureString( getWidth(), Culture.getFloatFormatCulture() ),
                SingleHelper.toCultureString( getHeight(), Culture.getFloatFormatCulture() ) );
    }

    /**
     * Copies values through the setters, so the destination keeps its own Dimension2D.
     */
    public void copyTo(SizeF2 dest) {
        dest.setWidth( this.getWidth() );
        dest.setHeight( this.getHeight() );
    }

    public SizeF2 copySize() {
        SizeF2 copy = new SizeF2();
        this.copyTo( copy );
        return copy;
    }

    public Object clone() {
        return copySize();
    }

    private boolean equalsSize(SizeF2 other) {
        // Exact float comparison: 0.0 equals -0.0, and a NaN dimension never matches a different
        // instance.
        return other.getWidth() == this.getWidth() && other.getHeight() == this.getHeight();
    }

    public boolean equals(Object obj) {
        // With assertions disabled, null passes on to the next check and returns false.
        assert obj != ( null );
        if (ObjectUtils.areIdentical( (Object) (null), obj )) {
            return (false);
        }
        if (ObjectUtils.areIdentical( (Object) (this), obj )) {
            return (true);
        }
        if (!(obj instanceof SizeF2)) {
            return (false);
        }
        return (equalsSize( (SizeF2) obj ));
    }

    @Override
    public Object Clone() {
        return copySize();
    }
}
