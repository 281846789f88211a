/*
 * Length-based feature; without a value the constructor substitutes CssValues.Predefined.number0,
 * so render still shows a value.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public class GridFeature extends LengthFeature {
    public GridFeature(String name, Token value) {
        super(name, value);
    }

    public GridFeature(String name) {
        super(name, CssValues.Predefined.number0);
    }
}
