/*
 * Builds a FillColor whose style is a PresetStyle. The style takes the colour channels, layout
 * size, preset index, pattern and reversed flag that this class inherits from the ANSI_ENCODING
 * base. Both constructors pass 6 as the first base argument.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.core.engine.document.graphics.fills.FillColor;
import com.belvovio.viewer.internal.core.engine.document.graphics.fills.PresetStyle;

public class ElementFactory extends ANSI_ENCODING {
    public ElementFactory() {
        super(6);
    }

    public ElementFactory(final int value) {
        super(6, value);
    }

    @Override
    public FillColor createNode() {
        final FillColor node = new FillColor();
        // Kind 5 is the kind ShapeBuilder routes into buildShapeFromElement.
        node.setKind(5);
        final PresetStyle presetStyle = new PresetStyle(this.alpha, this.red, this.green, this.blue);
        presetStyle.setWidth(this.layout.getWidth());
        presetStyle.setHeight(this.layout.getHeight());
        presetStyle.setPresetIndex(this.presetIndex);
        presetStyle.setPattern(this.pattern);
        presetStyle.setReversed(this.reversed);
        node.setStyle(presetStyle);
        return node;
    }
}
