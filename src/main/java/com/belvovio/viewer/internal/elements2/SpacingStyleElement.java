/*
 * A StyleElement subtype. The name-only constructor passes CssConstants.Values.zeroNumber, so
 * StyleElement always has a number to measure.
 */
package com.belvovio.viewer.internal.elements2;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.lib.core.platform.common.values.StyleValue;

public class SpacingStyleElement extends StyleElement{

    public SpacingStyleElement(String name, StyleValue value) {
        super(name, value);
    }

    public SpacingStyleElement(String name) {
        super(name, CssConstants.Values.zeroNumber);
    }
}
