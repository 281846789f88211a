/*
 * A floating-point dimension whose unit code is also its token code, created directly or through
 * of. It renders the formatted number plus a unit suffix, and equals another LengthValue with the
 * same code and value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values2;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.libraries.rendering.html.core.reflection2.CodeUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class LengthValue extends CssValue {

    /**
     * Same table as IntegerLengthValue, read at unit minus one: unit 2 gives the percent sign and
     * unit 15 gives s, as PartialValueConverter uses them.
     */
    protected static final String[] units = new String[]{
        Strings.NO_UNIT, "%", "em", "ex", "px", "cm", "mm", "in", "pt",
        "pc", "deg", "rad", "grad", "ms", "s", "Hz", "kHz", Strings.NO_UNIT, "emr", "ch"
    };

    private short unit;
    private float value;

    public LengthValue(float value, short unit) {
        super(unit);
        this.value = value;
        this.unit = unit;
    }

    public static LengthValue of(float value, short type) {

        return new LengthValue(value, type);
    }

    @Override
    public float scale(short toType) {
        // Ignores the target type and returns the stored number unchanged.
        return value;
    }

    @Override
    public String render() {
        return Strings.concat(new String[]{FloatUtils.toString(this.value, CssContext.DEFAULT_LOCALE), units[unit - 1]});
    }

    @Override
    protected boolean sameAs(Token other) {
        LengthValue iv = TypeHelper.castTo(other, LengthValue.class);
        if (DelegateUtils.areSame(null, iv))
            return false;
        if (DelegateUtils.areSame(this, iv))
            return true;
        // Unit and code are set from the same constructor argument, so matching codes also means
        // matching units.
        return CodeUtils.sameCode(this.getCode(), iv.getCode())
            && FloatUtils.equalsFloat(value, iv.value);
    }
}
