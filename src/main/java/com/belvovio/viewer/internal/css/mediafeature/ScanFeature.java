/*
 * Value feature extended unchanged by MaxLengthFeature and MinColorFeature.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.css.style.values.Token;

public class ScanFeature extends ValueFeature {
    public ScanFeature(String name, Token value) {
        super(name, value);
    }
}
