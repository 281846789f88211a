/*
 * Holds one line style as a typed record built with kind code 25 and an ObjectId: a name, a brush,
 * a width, an opacity byte, two ArgbColor values and a style index. Setters return this so calls
 * can chain. Both ArgbColor fields pass through copy() on the way in and on the way out. isSameAs,
 * equals and hashCode all read the same seven values, and none of them reads the record's id, so
 * two styles with different ids can still be equal.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.api.notes.internal.arrays.ByteUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;

public class LineStyle extends TypedRecord<ObjectId> {
    private String name;
    public String getName() { return this.name; }
    public LineStyle setName(String name) {
        this.name = name;
        return this; 
    }

    private NoteTagProperties brush;
    public NoteTagProperties getBrush() { return this.brush; }
    public LineStyle setBrush(NoteTagProperties brush) {
        this.brush = brush;
        return this; 
    }

    private int width;
    public int getWidth() { return this.width; }
    public LineStyle setWidth(int width) {
        this.width = width;
        return this; 
    }

    private byte opacity;
    public byte getOpacity() { return this.opacity; }
    public LineStyle setOpacity(byte opacity) {
        this.opacity = opacity;
        return this; 
    }

    /**
     * Starts as a fresh ArgbColor, so the getter works before any setter call. The setter calls
     * copy() on its argument, so passing null throws NullPointerException.
     */
    private ArgbColor startCap = new ArgbColor();
    public ArgbColor getStartCap() { return this.startCap.copy(); }
    public LineStyle setStartCap(ArgbColor startCap) {
        this.startCap = startCap.copy();
        return this; 
    }

    private ArgbColor endCap = new ArgbColor();
    public ArgbColor getEndCap() { return this.endCap.copy(); }
    public LineStyle setEndCap(ArgbColor endCap) {
        this.endCap = endCap.copy();
        return this; 
    }

    private int styleIndex;
    public int getStyleIndex() { return this.styleIndex; }
    public LineStyle setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
        return this; 
    }

    public LineStyle(ObjectId id) {
        super(25, id);
    }

    /**
     * Returns true at once for the same reference and false for null. Otherwise it compares all
     * seven fields in declaration order and stops at the first mismatch. The name goes through
     * StringUtils.stringEquals, the brush through ObjectUtils.equals, the opacity bytes through
     * TypeCast.convert on both sides, and the caps through equals on the copies the getters
     * return.
     */
    protected boolean isSameAs(LineStyle other)
    {
        if (ObjectUtils.referenceEquals(this, other)) return true;
        if (ObjectUtils.referenceEquals(null, other)) return false;
        return StringUtils.stringEquals(getName(), other.getName()) &&
            ObjectUtils.equals(getBrush(), other.getBrush()) &&
            (getWidth() == other.getWidth()) &&
            (TypeCast.convert(Byte.valueOf(getOpacity()), 6) == TypeCast.convert(Byte.valueOf(other.getOpacity()), 6)) &&
            getStartCap().equals(other.getStartCap()) &&
            getEndCap().equals(other.getEndCap()) &&
            (getStyleIndex() == other.getStyleIndex());
    }

    @Override 
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        // Rejects obj unless it is a LineStyle whose runtime type is the same as, or a supertype
        // of, this object's type.
        if (!(obj instanceof LineStyle)) return false;
        if (!ObjectUtils.getType(obj).isAssignableFrom(ObjectUtils.getType(this))) return false;

        return this.isSameAs((LineStyle)obj);
    }

    @Override 
    public int hashCode() {
        // Each step multiplies the running value by 397, with silent int wraparound, then XORs in
        // the next field's hash; a null name or brush counts as 0. For a null name, a null brush
        // and width 3, the first three steps give 0, then 0, then 0*397^3 = 3. The opacity step
        // then starts from 3*397 = 1191.
        final int prime = 397;
        int result = (getName() != null ? getName().hashCode() : 0);
        result = (result * prime) ^ (getBrush() != null ? getBrush().hashCode() : 0);
        result = (result * prime) ^ (getWidth());
        result = (result * prime) ^ (ByteUtils.hashCodeOf(getOpacity()));
        result = (result * prime) ^ (getStartCap().hashCode());
        result = (result * prime) ^ (getEndCap().hashCode());
        result = (result * prime) ^ (getStyleIndex());
        return result;        
    }
}
