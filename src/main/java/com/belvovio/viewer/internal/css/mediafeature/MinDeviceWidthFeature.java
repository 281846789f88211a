/*
 * Adds nothing to LengthFeature, so its value must be a LengthValue.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.css.style.values.Token;

public class MinDeviceWidthFeature extends LengthFeature {
    public MinDeviceWidthFeature(String name, Token value) {
        super(name, value);
    }
}
