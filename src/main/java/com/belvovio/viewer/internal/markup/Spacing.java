/*
 * Value type pairing a float amount with a CssUnit. It provides value equality and a matching
 * hash, plus a text form rendered through the CssUnit type handler with the en-US Binder.
 */
package com.belvovio.viewer.internal.markup;

import com.belvovio.viewer.internal.c.a.cd.g.constants.CssUnit;
import com.belvovio.viewer.internal.c.a.cd.g.converters2.TypeHandlerRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.converters2.TokenConverter;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Spacing {
    private CssUnit unit;
    private float amount;
    public Spacing(float amount, CssUnit unit) {
        this.unit = new CssUnit();
        this.amount = amount;
        // The unit argument replaces the CssUnit created two lines earlier, so the stored unit is
        // whatever the caller passed.
        this.unit = unit;
    }

    @Override
    public String toString()
    {
        // The registry handler turns the unit into its keyword text.
        TokenConverter converter = TypeHandlerRegistry.getHandler(CssUnit.class);
        // Amount and unit keyword are joined with no separator, formatted with defaultCulture.
        return Strings.format(Spacing.defaultCulture, "{0}{1}", new Object[]{Float.valueOf(this.amount), converter.toKeyword(this.unit)});
    }

    @Override
    public boolean equals(Object o)
    {
        if (DelegateUtils.areSame(null, o)) return false;
        if (DelegateUtils.areSame(this, o)) return true;

        // A null from the cast, meaning the object is not a usable Spacing, makes equals return
        // false.
        Spacing spacing = TypeHelper.cast(o, Spacing.class);
        if (DelegateUtils.areSame(null, spacing)) return false;

        return this.isEqualTo(spacing);
    }

    public boolean isEqualTo(Spacing other)
    {
        if (DelegateUtils.areSame(null, other)) return false;
        if (DelegateUtils.areSame(this, other)) return true;

        // Both parts must match: units through DelegateUtils.areEqual and amounts through
        // FloatUtils.equalsFloat.
        return DelegateUtils.areEqual(other.unit, this.unit) && FloatUtils.equalsFloat(other.amount, this.amount);
    }

    @Override
    public int hashCode()
    {
        // Multiplication binds tighter than XOR, so the unit hash is scaled by 397 and then XORed
        // with the amount's integer bits.
        return this.unit.hashCode() * 397 ^ FloatUtils.toIntBits(this.amount);
    }

    /**
     * Static culture shared by every toString call.
     */
    public static final Binder defaultCulture = new Binder("en-US");
}
