/*
 * An abstract base that hands the name and value to MediaFeature and then parses the value with
 * LengthValue.parse into a Dimension2. Every subclass constructor goes through this parse.
 */
package com.belvovio.viewer.internal.elements2;

import com.belvovio.viewer.internal.core.lib.system.engine.dimensions.Dimension2;
import com.belvovio.viewer.internal.core.engine.rendering.modules.mediaqueries.MediaFeature;
import com.belvovio.viewer.internal.thirdparty.graphics.engine.core.stylevalues.LengthValue;
import com.belvovio.viewer.internal.lib.core.platform.common.values.StyleValue;

/**
 * Represents single media feature.
 */
abstract class BaseElement extends MediaFeature {

    private Dimension2 dimension;

    protected BaseElement(String name, StyleValue value) {
        super(name, value);
        this.dimension = LengthValue.parse(value);
    }
}
