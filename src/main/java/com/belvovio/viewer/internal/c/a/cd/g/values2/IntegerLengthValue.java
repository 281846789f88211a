/*
 * A whole-number dimension whose unit code also serves as its token code. It renders the number in
 * the default locale followed by a unit suffix, and compares by code and value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values2;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.libraries.rendering.html.core.reflection2.CodeUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class IntegerLengthValue extends CssValue {

    /**
     * Indexed by unit code minus one: code 1 maps to the no-unit entry, 5 to px and 20 to ch;
     * codes outside 1 to 20 fall outside the array.
     */
    protected static final String[] units = new String[]{
        Strings.NO_UNIT, "%", "em", "ex", "px", "cm", "mm", "in", "pt",
        "pc", "deg", "rad", "grad", "ms", "s", "Hz", "kHz", Strings.NO_UNIT, "emr", "ch"
    };

    private short unit;
    private int value;

    public IntegerLengthValue(int value, short unit) {
        super(unit);
        this.value = value;
        this.unit = unit;
    }

    @Override
    public float scale(short toType) {
        // Returns the stored number for any target type; no conversion is done.
        return value;
    }

    @Override
    public String render() {
        return Strings.concat(new String[]{IntFormatter.toString(this.value, CssContext.DEFAULT_LOCALE), units[unit - 1]});
    }

    @Override
    protected boolean sameAs(Token other) {
        IntegerLengthValue iv = TypeHelper.castTo(other, IntegerLengthValue.class);
        if (DelegateUtils.areSame(null, iv))
            return false;
        if (DelegateUtils.areSame(this, iv))
            return true;
        return CodeUtils.sameCode(this.getCode(), iv.getCode())
            && IntFormatter.equalsInt(value, iv.value);
    }
}
