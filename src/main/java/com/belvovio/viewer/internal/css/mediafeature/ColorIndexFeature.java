/*
 * Stores the value scaled with argument 28 in resolution; the value must be a ResolutionValue or
 * the cast throws ClassCastException.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.css.mediaquery.MediaFeature;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.c.a.cd.g.values2.ResolutionValue;

public class ColorIndexFeature extends MediaFeature {
    private float resolution;

    public ColorIndexFeature(String name, Token value) {
        super(name, value);
        this.resolution = ((ResolutionValue) value).scale((short) 28);
    }
}
