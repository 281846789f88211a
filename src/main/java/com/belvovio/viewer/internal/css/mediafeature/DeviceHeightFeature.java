/*
 * Stores the value scaled by ValueToken.scale with argument 28; a value that is not a ValueToken
 * makes the cast throw.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.css.mediaquery.MediaFeature;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.ValueToken;

public class DeviceHeightFeature extends MediaFeature {
    private float resolution;

    public DeviceHeightFeature(String name, Token value) {
        super(name, value);
        this.resolution = ((ValueToken) value).scale((short) 28);
    }
}
