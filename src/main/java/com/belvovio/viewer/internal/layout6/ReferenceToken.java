/*
 * Formula token of type 28 that resolves to a number when its text, with one marker sequence
 * removed, parses as a number, and otherwise to that stripped text. The number is decided once, in
 * the constructor. copyValue rebuilds from the text and then copies the stored value, while
 * setValue changes only the text and leaves any stored number in place.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.core.layout.formula.runtime.arrays.Strings;
import com.belvovio.viewer.internal.calendar3.CultureData;

class ReferenceToken extends FormulaValue {
    private Double parsedValue = null;

    public ReferenceToken(String text) {
        super(28, text);
        double[] value = new double[]{0.0};
        // Keeps a numeric value when the stripped text parses in either culture
        boolean flag = !Strings.contains(getText(), StringDecoder.decode(new byte[]{-45})) && (DoubleUtils.tryParseWithStyle(Strings.replaceString(getText(), StringDecoder.decode(new byte[]{-47}), Strings.EMPTY), 231, CultureData.getCurrentCulture(), value) || DoubleUtils.tryParseWithStyle(Strings.replaceString(getText(), StringDecoder.decode(new byte[]{-47}), Strings.EMPTY), 231, CultureData.getInvariantCulture(), value));
        double parsed = value[0];
        // A failed parse, or text containing the excluded marker, leaves parsedValue null, so
        // resolve returns text.
        if (flag)
            this.parsedValue = parsed;
    }

    @Override
    public FormulaValue copyValue() {
        ReferenceToken referenceToken = new ReferenceToken(getText());
        referenceToken.parsedValue = parsedValue;
        return referenceToken;
    }

    @Override
    public Object resolve() {
        if (parsedValue != null)
            return parsedValue;
        return Strings.replaceString(getText(), StringDecoder.decode(new byte[]{-47}), Strings.EMPTY);
    }

    @Override
    protected final void setValue(Object value) {
        setText((String) value);
    }
}
