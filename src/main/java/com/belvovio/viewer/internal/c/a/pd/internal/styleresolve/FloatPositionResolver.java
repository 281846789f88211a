/*
 * Handles fallback declarations for property 149 and its partner 152. The default comes from the
 * policy's defaults: primary for key 149, secondary for any other key. DEFAULT_KEYWORD always
 * converts that default. INDEFINITE_VALUE converts it only when the partner's value type is 64,
 * and then only for one key of the pair, depending on property 208's type. Everything else goes to
 * the LengthConverter fallback.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styleresolve;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.FoConstants;
import com.belvovio.viewer.internal.c.a.pd.internal.converters2.LengthConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;

public class FloatPositionResolver extends LengthConverter {

    public FloatPositionResolver(int propertyId) {
        super(propertyId);
    }

    @Override
    public ComputedValue convertFallback(CSSValue declared, StyleNode style) {
        ConverterPolicy policy = style.getContext();
        CSSValue defaultValue;
        if (this.propertyKey == 149) {
            defaultValue = policy.getDefaults().getPrimary();
        } else {
            defaultValue = policy.getDefaults().getSecondary();
        }
        if (CSSValue.op_Equality(declared, FoConstants.PrimitiveValues.INDEFINITE_VALUE)) {
            // The partner is 152 for key 149 and 149 for any other key.
            int propId = this.propertyKey == 149 ? 152 : 149;
            int textAlign = style.getComputedValue(208).getValueType();
            ComputedValue otherProp = style.getComputedValue(propId);
            // Example: with partner type 64 and property 208 type 140, only key 149 takes the
            // default; with any other 208 type, only key 152 does. Every remaining indefinite case
            // reaches the superclass fallback.
            if (otherProp.getValueType() == 64) {
                if (textAlign != 140) {
                    if (this.propertyKey == 152) {
                        return this.convert(style, defaultValue, policy);
                    }
                } else if (this.propertyKey == 149) {
                    return this.convert(style, defaultValue, policy);
                }
            }
        } else if (CSSValue.op_Equality(declared, CSSKeywords.CssIdentifiers.DEFAULT_KEYWORD)) {
            return this.convert(style, defaultValue, policy);
        }
        return super.convertFallback(declared, style);
    }
}
