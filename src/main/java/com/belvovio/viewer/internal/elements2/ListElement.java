/*
 * A BaseElement subtype that only forwards its name and value for length parsing.
 */
package com.belvovio.viewer.internal.elements2;

import com.belvovio.viewer.internal.lib.core.platform.common.values.StyleValue;

public class ListElement extends BaseElement{

    public ListElement(String name, StyleValue value) {
        super(name, value);
    }
}
