/*
 * Adds nothing to ScanFeature; the value is parsed by the ValueFeature constructor.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.css.style.values.Token;

public class MaxLengthFeature extends ScanFeature {
    public MaxLengthFeature(String name, Token value) {
        super(name, value);
    }
}
