/*
 * Adds nothing to IdentifierFeature; the value is parsed by the ValueFeature constructor.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.css.style.values.Token;

public class DeviceAspectFeature extends IdentifierFeature {
    public DeviceAspectFeature(String name, Token value) {
        super(name, value);
    }
}
