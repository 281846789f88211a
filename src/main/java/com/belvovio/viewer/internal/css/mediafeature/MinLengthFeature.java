/*
 * Adds nothing to ResolutionFeature; the value is parsed by the ValueFeature constructor.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.css.style.values.Token;

public class MinLengthFeature extends ResolutionFeature {
    public MinLengthFeature(String name, Token value) {
        super(name, value);
    }
}
