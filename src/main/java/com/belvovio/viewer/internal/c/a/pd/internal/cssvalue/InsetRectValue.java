/*
 * Serializes the four sides inherited from RectValue as inset-rect(top, right, bottom, left),
 * taking each side from that value's own CSS text. The value cannot be changed; setting text
 * throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssvalue;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class InsetRectValue extends RectValue {

    public InsetRectValue(CSSPrimitiveValue top, CSSPrimitiveValue right, CSSPrimitiveValue bottom, CSSPrimitiveValue left) {
        super(top, right, bottom, left);
    }

    @Override
    public String getCSSText() {
        // Sides are always written top, right, bottom, left: 1px, 2px, 3px, 4px give
        // inset-rect(1px, 2px, 3px, 4px).
        return StringHelper.concat("inset-rect(", top.getCSSText(), ", ", right.getCSSText(), ", ", bottom.getCSSText(), ", ", left.getCSSText(), ')');
    }

    @Override
    public void setCSSText(String value) {
        throw DomExceptions.invalidAccessError();
    }

}
