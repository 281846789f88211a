/*
 * An abstract base that casts its value to NumberWithUnit, measures it with argument 1, and
 * converts the result with TypeUtil.toInt(..., 13) into styleFlags.
 */
package com.belvovio.viewer.internal.elements2;

import com.belvovio.viewer.internal.core.engine.rendering.modules.mediaqueries.MediaFeature;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.lib.core.platform.common.values.StyleValue;

abstract class StyleElement extends MediaFeature {

    private int styleFlags;

    protected StyleElement(String name, StyleValue value) {
        super(name, value);
        // A value that is not a NumberWithUnit throws ClassCastException, failing every subclass
        // constructor.
        styleFlags = TypeUtil.toInt(((NumberWithUnit) value).measure((short) 1), 13);
    }
}
