/*
 * Compares rectangles by their four double coordinates so they can act as hash keys. It also
 * offers a static hash of a byte image through CategoryList.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.vendor.graphics.export.pdf.util.DoubleBits;
import com.belvovio.viewer.internal.vendor.graphics.export.runtime.system.Casts;

public class RectangleKey {

    @Override
    public int hashCode() {
        // Each coordinate's bits are shifted differently before the XOR, so exchanging two
        // coordinates, such as left and top, usually changes the hash.
        int h0 = DoubleBits.toBits(this.left) >> 1;
        int h1 = DoubleBits.toBits(this.top) << 3;
        int h2 = DoubleBits.toBits(this.right) << 1;
        int h3 = DoubleBits.toBits(this.bottom) >> 3;

        return h0 ^ h1 ^ h2 ^ h3;
    }

    @Override
    public boolean equals(Object obj) {
        final RectangleKey rec = Casts.as(obj, RectangleKey.class);
        if (rec == null) {
            return false;
        }

        // Exact == on doubles, so a key with a NaN coordinate is never equal to itself. Any object
        // other than a RectangleKey gives false.
        return (rec.left == this.left && rec.top == this.top &&
                rec.right == this.right && rec.bottom == this.bottom);
    }

    private double left, top, right, bottom;


    /**
     * Static and unrelated to any coordinates: it builds a CategoryList from the bytes and returns
     * that list's hashCode.
     */
    public static int computeHash(byte[] img) throws Exception {
        CategoryList lst = CategoryList.fromBytes(img);
        return lst.hashCode();
    }

}
