/*
 * Holds one element's style values for a multiline style, a number under group code 49, a color
 * index under 62 and a line type under 6, each as a parameter object that setters replace
 * wholesale.
 */
package com.belvovio.viewer.internal.cad.core.model.internal.styles;

import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

public class DefaultValues {

    private DoubleParameter doubleValue;
    private ShortParameter colorIndex;
    private StringParameter lineType;

    public DefaultValues() {
        this.doubleValue = new DoubleParameter(49);
        this.colorIndex = new ShortParameter(62);
        this.lineType = new StringParameter(6);
    }

    public final StringParameter getLineType() {
        return lineType;
    }

    /**
     * The replacement keeps whatever group code it was built with; the code 6 set in the
     * constructor is not reapplied.
     */
    public final void setLineType(StringParameter value) {
        lineType = value;
    }

    public final ShortParameter getColorIndex() {
        return colorIndex;
    }

    public final void setColorIndex(ShortParameter value) {
        colorIndex = value;
    }

    public final DoubleParameter getDoubleValue() {
        return doubleValue;
    }

    public final void setDoubleValue(DoubleParameter value) {
        doubleValue = value;
    }
}
