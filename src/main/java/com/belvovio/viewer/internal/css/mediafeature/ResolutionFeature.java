/*
 * Value feature extended unchanged by MaxDeviceWidthFeature and MinLengthFeature.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.css.style.values.Token;

public class ResolutionFeature extends ValueFeature {
    public ResolutionFeature(String name, Token value) {
        super(name, value);
    }
}
