/*
 * A border style value holding enabled and visible flags, a width and a color, with type code 8. A
 * new instance starts enabled and visible, with width 0.0 and a color built from (1, 0xFF, 0xFF,
 * 0xFF). Equality first requires the base class comparison to pass, then compares only visibility
 * and width. The hash mixes those same two fields into the base hash, so enabled and color never
 * affect either result.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class BorderStyle2 extends CloneableValue2
{
    private boolean enabled;
    private boolean visible;
    private double width;
    private DrColor2 color;

    BorderStyle2()
    {
        this.enabled = true;
        this.visible = true;
        this.color = new DrColor2(1, 0xFF, 0xFF, 0xFF);
    }

    @Override
    final int getType()
    {
        return 8;
    }

    @Override
    public final boolean equals(Object obj)
    {

        if (!super.equals(obj))
        {
            return false;
        }

        // Reached only after the base comparison has succeeded; the width check goes through
        // DoubleComparer rather than ==.
        final BorderStyle2 obj2 = (BorderStyle2) obj;
        return obj2.visible == this.visible && DoubleComparer.areEqual(obj2.width, this.width);
    }

    @Override
    public final int hashCode()
    {
        // XORs only the width and visibility hashes into the base hash, matching the fields that
        // equals compares.
        int result = super.hashCode();
        result ^= HashUtils.hashDouble(this.width);
        result ^= HashUtils.hashBoolean(this.visible);
        return result;
    }

    final boolean isVisible()
    {
        return this.visible;
    }

    final void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    final double getWidth()
    {
        return this.width;
    }

    final void setWidth(double width)
    {
        this.width = width;
    }

    final boolean isEnabled()
    {
        return this.enabled;
    }

    final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    final DrColor2 getColor()
    {
        return color;
    }

    final void setColor(DrColor2 value)
    {
        this.color = value;
    }
}
