/*
 * A ListElement subtype that only forwards its name and value up the chain.
 */
package com.belvovio.viewer.internal.elements2;

import com.belvovio.viewer.internal.lib.core.platform.common.values.StyleValue;

public class FrameElement extends ListElement{

    public FrameElement(String name, StyleValue value) {
        super(name, value);
    }
}
