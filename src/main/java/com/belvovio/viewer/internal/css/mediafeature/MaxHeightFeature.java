/*
 * Adds nothing to HeightFeature; the value is parsed by the ValueFeature constructor.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.css.style.values.Token;

public class MaxHeightFeature extends HeightFeature {
    public MaxHeightFeature(String name, Token value) {
        super(name, value);
    }
}
