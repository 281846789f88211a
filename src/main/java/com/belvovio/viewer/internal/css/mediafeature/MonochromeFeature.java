/*
 * Length-based feature; the name-only constructor supplies CssValues.Predefined.number0 in place
 * of a value.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public class MonochromeFeature extends LengthFeature {
    public MonochromeFeature(String name, Token value) {
        super(name, value);
    }

    public MonochromeFeature(String name) {
        super(name, CssValues.Predefined.number0);
    }
}
