/*
 * A BaseElement subtype that adds nothing beyond BaseElement's length parse of its value.
 */
package com.belvovio.viewer.internal.elements2;

import com.belvovio.viewer.internal.lib.core.platform.common.values.StyleValue;

public class ContentElement extends BaseElement{

    public ContentElement(String name, StyleValue value) {
        super(name, value);
    }
}
