/*
 * A StyleElement subtype that only forwards its arguments, so its value must be a NumberWithUnit.
 */
package com.belvovio.viewer.internal.elements2;

import com.belvovio.viewer.internal.lib.core.platform.common.values.StyleValue;

public class BorderStyleElement extends StyleElement{

    public BorderStyleElement(String name, StyleValue value) {
        super(name, value);

    }
}
