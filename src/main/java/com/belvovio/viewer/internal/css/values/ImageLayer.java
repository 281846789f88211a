/*
 * Holds a color spec for an image layer term, obtained from the inherited createStyle() as a field
 * initializer. That initializer runs after super(value) returns, so createStyle can use what the
 * superclass constructor set.
 */
package com.belvovio.viewer.internal.css.values;

import com.belvovio.viewer.internal.css.engine.core.internal.model.CssColorSpec;
import com.belvovio.viewer.internal.css.engine.core.internal.model.CssTerm;
import com.belvovio.viewer.internal.drawing6.Color2;

public class ImageLayer extends CssProperty {
    private CssColorSpec style = createStyle();

    private ImageLayer(CssTerm value) {
        super(value);
    }

    static ImageLayer create(CssTerm value) {
        return new ImageLayer(value);
    }

    public Color2 getUrl() {
        return style.getColor();
    }

    CssColorSpec getStyle() {
        return style;
    }
}
