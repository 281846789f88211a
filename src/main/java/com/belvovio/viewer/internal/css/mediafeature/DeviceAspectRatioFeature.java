/*
 * Reads its value the same way as the aspect-ratio case: a TokenList value gives numerator and
 * denominator from its items, and a value that is not a list leaves both fields at 0.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.css.mediaquery.MediaFeature;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;
import com.belvovio.viewer.internal.css.style.values.ValueToken;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class DeviceAspectRatioFeature extends MediaFeature {
    private float numerator;
    private float denominator;

    public DeviceAspectRatioFeature(String name, Token value) {
        super(name, value);

        TokenList tokenList = TypeHelper.as(value, TokenList.class);
        if (tokenList != null) {
            // Items 0 and 2 must be ValueTokens or the cast throws; item 1 is not read.
            this.numerator = ((ValueToken) tokenList.getItem(0)).scale((short) 1);
            this.denominator = ((ValueToken) tokenList.getItem(2)).scale((short) 1);
        }
    }
}
