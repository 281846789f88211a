/*
 * A BaseElement subtype with no added state; BaseElement parses its value as a length.
 */
package com.belvovio.viewer.internal.elements2;

import com.belvovio.viewer.internal.lib.core.platform.common.values.StyleValue;

/**
 * Represents color element.
 */
public class ColorElement extends BaseElement {

    public ColorElement(String name, StyleValue value) {
        super(name, value);
    }
}
