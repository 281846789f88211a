/*
 * A LayoutElement subtype that only forwards its name and value up the chain.
 */
package com.belvovio.viewer.internal.elements2;

import com.belvovio.viewer.internal.lib.core.platform.common.values.StyleValue;

public class TextElement2 extends LayoutElement{

    public TextElement2(String name, StyleValue value) {
        super(name, value);
    }
}
