/*
 * Builds a Parameters record from an index between 0 and 127, in six bands that set a format, bit
 * widths, base and value, and two parity flags. Fields a band does not set stay 0 or false.
 * Parameters is a plain value record with field-wise copy and equality.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.shared.base.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class GraphicNode
{
    // <summary>
// Returns matrix descriptor with specified parameters
// </summary>
// <param name="index">Index of descriptor, from 0 to 127</param>
// <returns>Matrix descriptor</returns>
    public static Parameters create(int index) {
        // Indexes outside 0 to 127 throw instead of returning a record.
        if (index > 127 || index < 0)
        {
            throw new ArgumentOutOfRangeException("Index must be in range beetween zero and 127");
        }
        else
        {
            // This placeholder is replaced in every band.
            Parameters descr = new Parameters();
            // Indexes 0 to 9 use format 2 with only heightBits set; value comes from 256 × (index
            // / 2), so index 5 passes 512 to mask and has flagB false.
            if (index < 10)
            {
                descr = new Parameters();
                descr.format = 2;
                descr.heightBits = 8;
                descr.value=
                        TypeUtil.mask(256 * (index / 2), 9);
                descr.flagB = (index % 2 == 0);
            }
            else if (index < 20)
            {
                // Indexes 10 to 19 set only widthBits; index 13 passes (3 / 2) × 256 = 256 to
                // mask, and flagA is false because 13 is odd.
                descr = new Parameters();
                descr.format = 2;
                descr.widthBits = 8;
                descr.base =
                        TypeUtil.mask((index - 10) / 2 * 256, 9);
                descr.flagA = (index % 2 == 0);
            }
            else if (index < 84)
            {
                // Indexes 20 to 83 form groups of 16; index 37 passes 16 × 1 + 1 = 17 to mask.
                int i = TypeUtil.mask(16 * ((index - 20) / 16) + 1, 9);
                descr = new Parameters();
                descr.format = 2;
                descr.widthBits = 4;
                descr.heightBits = 4;
                descr.base = i;
                descr.value=
                        TypeUtil.mask((index - 20 - TypeUtil.convertInt(i, 8) + 1) / 4 * 16 + 1, 9);
                descr.flagA = (index % 2 == 0);
                // flagA alternates at every index and flagB every two: index 20 has A and B true,
                // 21 has A false and B true, and 22 has A true and B false.
                descr.flagB = ((index - 20) / 2 % 2 == 0);
            }
            else if (index < 120)
            {
                // Indexes 84 to 119 use format 3 and form groups of 12, so index 96 passes 256 × 1
                // + 1 to mask.
                int i = TypeUtil.mask(256 * ((index - 84) / 12) + 1, 9);
                descr = new Parameters();
                descr.format = 3;
                descr.widthBits = 8;
                descr.heightBits = 8;
                descr.base = i;
                descr.value=
                        TypeUtil.mask((index - 84 - (TypeUtil.convertInt(i, 8) - 1) / 256 * 12) / 4 * 256 + 1, 9);
                descr.flagA = (index % 2 == 0);
                descr.flagB = ((index - 84) / 2 % 2 == 0);
            }
            else if (index < 124)
            {
                // Indexes 120 to 123 leave base and value at 0.
                descr = new Parameters();
                descr.format = 4;
                descr.widthBits = 12;
                descr.heightBits = 12;
                descr.flagA = (index % 2 == 0);
                descr.flagB = ((index - 120) / 2 % 2 == 0);
            }
            else
            {
                // Indexes 124 to 127 also leave base and value at 0.
                descr = new Parameters();
                descr.format = 5;
                descr.widthBits = 16;
                descr.heightBits = 16;
                descr.flagA = (index % 2 == 0);
                descr.flagB = ((index - 124) / 2 % 2 == 0);
            }
            return descr;
        }
    }

public static class Parameters extends AbstractValueProvider {

    public byte format;
    public byte widthBits;
    public byte heightBits;
    public int base;
    public int value;
    public boolean flagA;
    public boolean flagB;

    public Parameters() {

    }

    // <summary>
// Copies the fields of the current <see cref="GraphicNode+Parameters"/>
// object into obj.
// </summary>
    public void copyTo(Parameters obj) {
        obj.format = format;
        obj.widthBits = widthBits;
        obj.heightBits = heightBits;
        obj.base = base;
        obj.value = value;
        obj.flagA = flagA;
        obj.flagB = flagB;
    }

    // <summary>
// Returns true if the structure equals a specified object; false,
// otherwise.
// </summary>
    // <param name="otherValue">The object to be compared.</param>
    // <returns>
// true if the structure equals a specified object, be compared;
// otherwise, false.
// </returns>
    private boolean isEqualTo(Parameters otherValue) {
        // Equal only when all seven fields match.
        if (otherValue.format == format
                && otherValue.widthBits == widthBits
                && otherValue.heightBits == heightBits
                && otherValue.base == base
                && otherValue.value == value
                && otherValue.flagA == flagA
                && otherValue.flagB == flagB) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object clone() {
        return copy();
    }

    public Parameters copy() {
        Parameters copy = new Parameters();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        // Null and non-Parameters objects are unequal, and the same reference is equal without
        // comparing fields.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof Parameters)) {
            return false;
        }
        return isEqualTo((Parameters) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}

}
