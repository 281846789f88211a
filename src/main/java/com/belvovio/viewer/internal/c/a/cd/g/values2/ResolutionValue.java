/*
 * A resolution quantity that keeps its own unit code while its token code is fixed at 18. It
 * renders the number plus a suffix and converts between units 28 and 30 through UnitConverter; any
 * other pair fails.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values2;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.libraries.rendering.html.core.reflection2.CodeUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.dom.exceptions.DomException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ResolutionValue extends CssValue {

    /**
     * Read at unit minus 28, so 28 gives dpi, 29 gives dpcm and 30 gives dppx; any other unit code
     * falls outside the array.
     */
    protected static final String[] units = new String[]{"dpi", "dpcm", "dppx"};

    private float value;
    private short unit;

    public ResolutionValue(float value, short unit) {
        super((short) 18);
        this.value = value;
        this.unit = unit;
    }

    @Override
    public String render() {
        return Strings.concat(new String[]{FloatUtils.toString(this.value, CssContext.DEFAULT_LOCALE), units[unit - 28]});
    }

    @Override
    public float scale(short toType) {
        // Asking for the stored unit returns the value as is; for unit 29 this is the only case
        // that does not throw.
        if (toType == unit)
            return value;
        switch (unit) {
            case 28:
                switch (toType) {
                    case 30:
                        // From unit 28 to 30 the value goes through inchesToPixels.
                        return UnitConverter.inchesToPixels(value);

                    default:
                        break;
                }
                break;
            case 30:
                switch (toType) {
                    case 28:
                        // The reverse direction, 30 to 28, uses pixelsToInches.
                        return UnitConverter.pixelsToInches(value);

                    default:
                        break;
                }
                break;

            default:
                break;
        }
        // Reached for every other pair, such as 29 to 28 or 28 to 29, and for 28 or 30 to any
        // unlisted target.
        throw new DomException(15);
    }

    @Override
    protected boolean sameAs(Token other) {
        ResolutionValue iv = TypeHelper.castTo(other, ResolutionValue.class);
        if (DelegateUtils.areSame(null, iv))
            return false;
        if (DelegateUtils.areSame(this, iv))
            return true;
        return CodeUtils.sameCode(this.getCode(), iv.getCode())
            && FloatUtils.equalsFloat(value, iv.value);
    }
}
