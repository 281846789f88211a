/*
 * Supplies the two speak-numeral keywords, digits and continuous, as a shared lookup table for the
 * NameHandler base class, under code 233.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.svgstyle.Node;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

public class SpeakNumeralProperty extends NameHandler {
    /**
     * Static and filled once at class load. Its keys are lowercase.
     */
    private static final StringKeyedCache<Node> speakNumeralValues = new StringKeyedCache<Node>();

    static {
        SpeakNumeralProperty.speakNumeralValues.put("digits", Values.digits);
        SpeakNumeralProperty.speakNumeralValues.put("continuous", Values.continuous);
    }

    @Override
    public String getKeyword() {
        return "speak-numeral";
    }

    @Override
    public int getCode() {
        return 233;
    }

    @Override
    public StringKeyedCache<Node> getNamedLookup() {
        return SpeakNumeralProperty.speakNumeralValues;
    }
}
