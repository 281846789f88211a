/*
 * Length-based feature; the name-only constructor used by MediaFeature.parse passes
 * CssValues.Predefined.number0, so the feature still carries a value.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public class ColorFeature extends LengthFeature {
    public ColorFeature(String name, Token value) {
        super(name, value);
    }

    public ColorFeature(String name) {
        super(name, CssValues.Predefined.number0);
    }
}
