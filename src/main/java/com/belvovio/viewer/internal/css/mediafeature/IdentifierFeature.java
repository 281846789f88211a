/*
 * Value feature extended unchanged by AspectFeature and DeviceAspectFeature; parsing happens in
 * ValueFeature.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.css.style.values.Token;

public class IdentifierFeature extends ValueFeature {
    public IdentifierFeature(String name, Token value) {
        super(name, value);
    }
}
