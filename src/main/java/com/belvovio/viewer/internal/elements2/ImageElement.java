/*
 * A ContentElement subtype that adds nothing, so construction reduces to BaseElement's length
 * parse of the value.
 */
package com.belvovio.viewer.internal.elements2;

import com.belvovio.viewer.internal.lib.core.platform.common.values.StyleValue;

/**
 * Represents image element.
 */
public class ImageElement extends ContentElement {
    public ImageElement(String name, StyleValue value) {
        super(name, value);
    }
}
