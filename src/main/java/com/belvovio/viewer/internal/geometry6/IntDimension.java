/*
 * Holds a mutable int width and height in a java.awt.Dimension, with conversion to FloatDimension
 * and direct access to the backing Dimension through toAwt. copy, clone and Clone give independent
 * instances through copyTo, and equals and hashCode both work from the two ints.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

import java.awt.Dimension;

@MarkerAttribute
public class IntDimension extends TypedBase
{
    /**
     * Setters write straight into this Dimension's public fields, so a caller holding it from
     * toAwt shares the values with this object.
     */
    private Dimension size;
    public static IntDimension Empty;
    
    public IntDimension()
    {
        this.size = new Dimension(0, 0);
    }
    
    public static FloatDimension toFloatSize(final IntDimension intDimension) {
        // Ints widen to float, exact up to 16,777,216 in magnitude.
        return new FloatDimension(intDimension.getWidth(), intDimension.getHeight());
    }
    
    public IntDimension(final int width, final int height) {
        this.size = new Dimension(width, height);
    }
    
    public int getWidth() {
        return this.size.width;
    }
    
    public void setWidth(final int width) {
        this.size.width = width;
    }
    
    public int getHeight() {
        return this.size.height;
    }
    
    public void setHeight(final int height) {
        this.size.height = height;
    }
    
    @Override
    public int hashCode() {
        // XOR of the two sides: 5 x 5 hashes to 0 like 0 x 0, and 2 x 3 collides with 3 x 2.
        return this.getWidth() ^ this.getHeight();
    }
    
    @Override
    public String toString() {
        return Strings.format("{{Width={0}, Height={1}}}", new Object[] { this.getWidth(), this.getHeight() });
    }
    
    public static Dimension toAwt(final IntDimension intDimension) {
        if (intDimension == null) {
            return null;
        }
        // Returns the field itself, so writes to that Dimension change this object.
        return intDimension.size;
    }
    
    public void copyTo(final IntDimension intDimension) {
        intDimension.setWidth(this.getWidth());
        intDimension.setHeight(this.getHeight());
    }
    
    public IntDimension copy() {
        final IntDimension intDimension = new IntDimension();
        this.copyTo(intDimension);
        return intDimension;
    }
    
    @Override
    public Object clone() {
        return this.copy();
    }
    
    private boolean sameSize(final IntDimension intDimension) {
        return intDimension.getWidth() == this.getWidth() && intDimension.getHeight() == this.getHeight();
    }
    
    @Override
    public boolean equals(final Object o) {
        assert o != null;
        // Past the areSame checks, equal means another IntDimension with the same width and
        // height.
        return !DelegateUtils.areSame(null, o) && (DelegateUtils.areSame(this, o) || o instanceof IntDimension && this.sameSize((IntDimension)o));
    }
    
    @Override
    public Object Clone() {
        return this.copy();
    }
    
    @Override
    public void CloneTo(final Object o) {
        // Throws ClassCastException unless o is an IntDimension.
        this.copyTo((IntDimension)o);
    }
    
    static {
        IntDimension.Empty = new IntDimension();
    }
}
