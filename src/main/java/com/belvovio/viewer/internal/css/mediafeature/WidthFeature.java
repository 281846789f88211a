/*
 * Length-based feature; the name-only constructor used by MediaFeature.parse passes
 * CssValues.Predefined.number0 as the value.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public class WidthFeature extends LengthFeature {
    public WidthFeature(String name, Token value) {
        super(name, value);
    }

    public WidthFeature(String name) {
        super(name, CssValues.Predefined.number0);
    }
}
