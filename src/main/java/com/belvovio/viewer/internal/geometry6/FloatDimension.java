/*
 * Holds a mutable float width and height in a java.awt.geom.Dimension2D backed by FloatSize, and
 * reads them back as float. copyTo, copy, clone and Clone all build independent values through the
 * setters, and equals and hashCode both work from the two stored sizes.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.shaded.lib.core.system.drawing.FloatSize;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

import java.awt.geom.Dimension2D;

@MarkerAttribute
public class FloatDimension extends TypedBase
{
    /**
     * Every accessor goes through this object; each setter keeps the other side by passing its
     * current value back into setSize.
     */
    private Dimension2D size;
    /**
     * Shared zero-size instance, assigned once by the static initializer and handed out as the
     * same object each time.
     */
    public static FloatDimension Empty;
    
    public FloatDimension()
    {
        this.size = new FloatSize(0.0f, 0.0f);
    }
    
    public FloatDimension(final float width, final float height) {
        this.size = new FloatSize(0.0f, 0.0f);
        this.size.setSize(width, height);
    }
    
    /**
     * True only when both sides are exactly zero, so 0 x 5 is not empty, unlike
     * FloatRectangle.isEmpty, which treats any side <= 0 as empty.
     */
    public boolean isEmpty() {
        return this.getWidth() == 0.0 && this.getHeight() == 0.0;
    }
    
    public float getWidth() {
        return (float)this.size.getWidth();
    }
    
    public void setWidth(final float width) {
        this.size.setSize(width, this.size.getHeight());
    }
    
    public float getHeight() {
        return (float)this.size.getHeight();
    }
    
    public void setHeight(final float height) {
        this.size.setSize(this.size.getWidth(), height);
    }
    
    @Override
    public int hashCode() {
        // Each side is truncated to int before the XOR, so 3.7 x 3.2 gives 3 ^ 3 = 0, the same
        // hash as 0 x 0; equal sizes still hash alike because equals compares the full floats.
        return (int)this.getWidth() ^ (int)this.getHeight();
    }
    
    public FloatPoint toPoint() {
        return new FloatPoint((float)this.size.getWidth(), (float)this.size.getHeight());
    }
    
    @Override
    public String toString() {
        return Strings.format("{{Width={0}, Height={1}}}", new Object[] { FloatUtils.toString(this.getWidth(), Binder.current()), FloatUtils.toString(this.getHeight(), Binder.current()) });
    }
    
    public void copyTo(final FloatDimension floatDimension) {
        floatDimension.setWidth(this.getWidth());
        floatDimension.setHeight(this.getHeight());
    }
    
    public FloatDimension copy() {
        final FloatDimension floatDimension = new FloatDimension();
        this.copyTo(floatDimension);
        return floatDimension;
    }
    
    @Override
    public Object clone() {
        return this.copy();
    }
    
    private boolean sameSize(final FloatDimension floatDimension) {
        // Exact float comparison with ==, so -0.0f matches 0.0f and a NaN side never matches
        // anything.
        return floatDimension.getWidth() == this.getWidth() && floatDimension.getHeight() == this.getHeight();
    }
    
    @Override
    public boolean equals(final Object o) {
        assert o != null;
        return !DelegateUtils.areSame(null, o) && (DelegateUtils.areSame(this, o) || o instanceof FloatDimension && this.sameSize((FloatDimension)o));
    }
    
    @Override
    public Object Clone() {
        return this.copy();
    }
    
    @Override
    public void CloneTo(final Object o) {
        // Throws ClassCastException unless o is a FloatDimension.
        this.copyTo((FloatDimension)o);
    }
    
    static {
        FloatDimension.Empty = new FloatDimension();
    }
}
