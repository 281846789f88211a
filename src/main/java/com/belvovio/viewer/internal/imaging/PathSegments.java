/*
 * Abstract base around an array of Brush2 entries that subclasses supply, with serialisation,
 * guarded element access, copying and an equality rule. writeTo emits each entry as its three
 * components followed by a zero byte, in reverse component order when flipped is set. A null entry
 * is written as four zero bytes. setPoint writes only when the instance is a ColorMap or its type
 * name contains HPGL, and both setPoint and getPoint handle an index past the end specially.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.DefaultByteWriter;
import com.belvovio.viewer.internal.c.a.cd.g.palette.ColorMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.text.style.Brush2;

public abstract class PathSegments {
    /**
     * Read only by writeTo and false until setFlipped changes it.
     */
    private boolean flipped = false;

    public abstract Brush2[] getPoints();

    public abstract void setPoints(Brush2[] value);
    public abstract int getCount();
    public abstract Object getSource();

    void writeTo(DefaultByteWriter writer) {
        if (getPoints() != null) {
            for (Brush2 point : getPoints()) {
                if (point == null) {
                    // A null entry is written as zeros rather than skipped.
                    writer.writeBytes(new byte[] {0,0,0,0}, 0, 4);
                }
                else {
                    if (flipped) {
                        //flipped: components are written in reverse order
                        writer.writeBytes(TypeHelper.toBytes(point.getThird()));
                        writer.writeBytes(TypeHelper.toBytes(point.getSecond()));
                        writer.writeBytes(TypeHelper.toBytes(point.getFirst()));
                        writer.writeByte((byte)0);
                    }
                    else {
                        writer.writeBytes(TypeHelper.toBytes(point.getFirst()));
                        writer.writeBytes(TypeHelper.toBytes(point.getSecond()));
                        writer.writeBytes(TypeHelper.toBytes(point.getThird()));
                        writer.writeByte((byte)0);
                    }
                }
            }
        }
    }

    public void setPoint(Brush2 value, int index) {
        // For any other subclass the call is ignored without error.
        if (TypeHelper.isInstance(this, ColorMap.class) || Strings.indexOf(DelegateUtils.getTypeInfo(this).getName(), "HPGL") != -1){
            //allow change colormap
            if (index > getPoints().length-1)
            {
                // An index past the end is clamped to the last slot, overwriting the final entry;
                // a negative index reaches the array unchanged.
                index = getPoints().length -1;
            }
            getPoints()[index] = value;
        }
    }

    public Brush2 getPoint(int index) {
        Brush2 result;
        // Reads past the end return a fresh Brush2(0, 0, 0) rather than failing; a negative index
        // reaches the array unchanged.
        if (index > getPoints().length - 1) {
            result = new Brush2(0, 0, 0);
        }
        else {
            result = getPoints()[index];
        }

        return result;
    }

    public final boolean isFlipped() {
        return flipped;
    }
    public final void setFlipped(boolean value) {
        flipped = value;
    }

    ///<summary>
    ///Copies the raw data (points) to the other PathSegments instance.
    ///</summary>
    ///<param name="dest">The destination PathSegments.</param>
    protected void copyTo(PathSegments dest) {
        if (getPoints() != null) {
            // A null points array leaves dest untouched instead of clearing its points.
            Brush2[] p = new Brush2[getPoints().length];
            ArrayUtils2.copy(getPoints(), p, getPoints().length);
            dest.setPoints(p);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) { return false; }
        boolean result = true;
        if (!TypeHelper.isInstance(obj, PathSegments.class)) {
            return false;
        }
        ColorMap colormap = TypeHelper.cast(this, ColorMap.class);
        // Two instances with the same type name, when this is neither a ColorMap nor an HPGL type,
        // are equal whatever their points contain.
        if (Strings.equals(DelegateUtils.getTypeInfo(this).getName(), DelegateUtils.getTypeInfo(obj).getName()) && colormap == null && Strings.indexOf(DelegateUtils.getTypeInfo(this).getName(), "HPGL") == -1) {
            result = true;   //same type, neither colormap nor HPGL
        }
        else {
            //colormap or hpgl
            if ((colormap != null) || Strings.indexOf(DelegateUtils.getTypeInfo(this).getName(), "HPGL") != -1) {
                if (!this.equals(obj))
                    result = false;
            }
            else {
                // Different type names compare unequal when this is neither a ColorMap nor an HPGL
                // type.
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
