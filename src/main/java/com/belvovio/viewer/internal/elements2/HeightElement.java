/*
 * A media feature that stores its value, measured with FloatWithUnit.measure((short) 18), as
 * height.
 */
package com.belvovio.viewer.internal.elements2;

import com.belvovio.viewer.internal.core.engine.rendering.modules.mediaqueries.MediaFeature;
import com.belvovio.viewer.internal.css.value2.FloatWithUnit;
import com.belvovio.viewer.internal.lib.core.platform.common.values.StyleValue;

public class HeightElement extends MediaFeature{

    private float height;

    public HeightElement(String name, StyleValue value) {
        super(name, value);
        // A value that is not a FloatWithUnit throws ClassCastException here.
        this.height = ((FloatWithUnit) value).measure((short) 18);
    }


}
