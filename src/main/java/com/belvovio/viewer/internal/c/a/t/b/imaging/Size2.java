/*
 * An integer width and height pair with value equality, an XOR hash, an invariant-culture text
 * form and copying. The fields are set only by the two-argument constructor or by copyTo; the
 * no-argument constructor leaves both at zero.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.Container2;

@CalendarMarker
public class Size2 extends Container2 {
    private static final Size2 EMPTY = new Size2();
    private int width;
    private int height;
    
    public int getWidth() {
        return this.width;
    }
    
    public int getHeight() {
        return this.height;
    }
    
    public Size2() {
        super();
    }
    
    public Size2(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof Size2)) {
            return false;
        }
        final Size2 other = ((Size2)obj).copy();
        return other.width == this.width && other.height == this.height;
    }
    
    @Override
    public int hashCode() {
        // Swapped sizes collide: (3, 5) and (5, 3) both hash to 6, and any square such as (4, 4)
        // hashes to 0.
        return this.width ^ this.height;
    }
    
    @Override
    public String toString() {
        // Uses the invariant culture rather than the current one when formatting the two numbers.
        return StringHelper.formatWith(CultureData.getInvariantCulture(), "{{Width={0}, Height={1}}}", this.width, this.height);
    }
    
    public void copyTo(final Size2 destination) {
        destination.width = this.width;
        destination.height = this.height;
    }
    
    public Size2 copy() {
        final Size2 instance = new Size2();
        this.copyTo(instance);
        return instance;
    }
    
    @Override
    public Object clone() {
        return this.copy();
    }
    
    @Override
    public Object Clone() {
        return this.copy();
    }
}
