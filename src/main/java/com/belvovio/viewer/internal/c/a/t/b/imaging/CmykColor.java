/*
 * Holds a CMYK color as four 8-bit channels packed into one long, with cyan in the highest byte
 * down to black in the lowest, plus a flag that records whether the value came from fromCmyk.
 * fromCmyk validates each channel before packing it, and each getter shifts its channel back out.
 * copy, clone and equals all work on the same two fields. As a result, a default-constructed
 * instance and fromCmyk(0, 0, 0, 0) share a packed value of zero but are not equal.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BooleanHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.LongHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.Container2;

@CalendarMarker
public class CmykColor extends Container2 {
    private static final CmykColor EMPTY = new CmykColor();
    private long packedValue;
    private boolean hasPackedValue;
    
    /**
     * The channel getters return a signed byte, so a stored 200 comes back as -56; mask the result
     * with 0xFF to get 0 to 255.
     */
    public byte getCyan() {
        return (byte)(this.packedValue >> 24 & 0xFFL);
    }
    
    public byte getMagenta() {
        return (byte)(this.packedValue >> 16 & 0xFFL);
    }
    
    public byte getYellow() {
        return (byte)(this.packedValue >> 8 & 0xFFL);
    }
    
    public byte getBlack() {
        return (byte)(this.packedValue >> 0 & 0xFFL);
    }
    
    public CmykColor() {
        super();
    }
    
    private CmykColor(final long packedValue) {
        this.hasPackedValue = true;
        this.packedValue = packedValue;
    }
    
    public static CmykColor fromCmyk(final int cyan, final int magenta, final int yellow, final int black) {
        checkRange(cyan, "cyan");
        checkRange(magenta, "magenta");
        checkRange(yellow, "yellow");
        checkRange(black, "black");
        return new CmykColor(pack(cyan, magenta, yellow, black));
    }
    
    @Override
    public int hashCode() {
        return LongHelper.getHashCode(this.packedValue) ^ BooleanHelper.toInteger(this.hasPackedValue);
    }
    
    /**
     * Accepts 0 to 255 inclusive; any other value throws with the channel name as the argument
     * name.
     */
    private static void checkRange(final int value, final String name) {
        if (value < 0 || value > 255) {
            throw new com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2(name);
        }
    }
    
    /**
     * Example: cyan 255, magenta 1, yellow 2 and black 3 make the int 0xFF010203, which is
     * negative. The long mask keeps only the low 32 bits, giving 4278256131 rather than a
     * sign-extended value.
     */
    private static long pack(final int cyan, final int magenta, final int yellow, final int black) {
        return (cyan << 24 | magenta << 16 | yellow << 8 | black << 0) & 0xFFFFFFFFL;
    }
    
    /**
     * Overwrites both fields of destination, including the flag, so the destination then equals
     * this instance.
     */
    public void copyTo(final CmykColor destination) {
        destination.hasPackedValue = this.hasPackedValue;
        destination.packedValue = this.packedValue;
    }
    
    public CmykColor copy() {
        final CmykColor instance = new CmykColor();
        this.copyTo(instance);
        return instance;
    }
    
    @Override
    public Object clone() {
        return this.copy();
    }
    
    private boolean matches(final CmykColor obj) {
        return obj.hasPackedValue == this.hasPackedValue && obj.packedValue == this.packedValue;
    }
    
    @Override
    public boolean equals(final Object obj) {
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof CmykColor)) {
            return false;
        }
        return this.matches((CmykColor)obj);
    }
    
    @Override
    public Object Clone() {
        return this.copy();
    }
}
