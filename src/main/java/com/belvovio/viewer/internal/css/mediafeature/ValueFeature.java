/*
 * Base for features whose token is parsed by CssLength.parse into a Spacing and stored in
 * featureValue, right after MediaFeature has stored the name and token.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.css.value.CssLength;
import com.belvovio.viewer.internal.markup.Spacing;
import com.belvovio.viewer.internal.css.mediaquery.MediaFeature;
import com.belvovio.viewer.internal.css.style.values.Token;

abstract class ValueFeature extends MediaFeature {
    private Spacing featureValue;

    protected ValueFeature(String name, Token value) {
        super(name, value);
        featureValue = CssLength.parse(value);
    }
}
