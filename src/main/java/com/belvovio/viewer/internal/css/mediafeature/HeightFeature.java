/*
 * Value feature; MaxHeightFeature and MinHeightFeature extend it without adding behavior.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.css.style.values.Token;

public class HeightFeature extends ValueFeature {
    public HeightFeature(String name, Token value) {
        super(name, value);
    }
}
