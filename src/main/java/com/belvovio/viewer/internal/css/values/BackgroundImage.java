/*
 * Wraps a background node term as a property: the constructor reads the node's layer once, keeping
 * the color spec of its paint and, when the layer has an image, a length built from that image,
 * and the getters return these stored values without parsing again.
 */
package com.belvovio.viewer.internal.css.values;

import com.belvovio.viewer.internal.css.engine.core.internal.model.CssBackgroundLayer;
import com.belvovio.viewer.internal.css.engine.core.internal.model.CssColorSpec;
import com.belvovio.viewer.internal.css.engine.core.internal.model.CssTerm;
import com.belvovio.viewer.internal.css.engine.core.internal.nodes.CssBackgroundNode;
import com.belvovio.viewer.internal.drawing6.Color2;

public class BackgroundImage extends CssProperty {
    private CssColorSpec style;
    private CssLength image;

    private BackgroundImage(CssTerm value) {
        super(value);
        // The term must be a CssBackgroundNode, because the cast fails on any other term.
        CssBackgroundLayer layer = ((CssBackgroundNode) value).getLayer();
        style = layer.getPaint().getColorSpec();
        // When the layer has no image, image stays null, so callers of getImage must handle null.
        if (layer.getImage() != null) {
            image = CssLength.create(layer.getImage());
        }
    }

    static BackgroundImage create(CssTerm value) {
        return new BackgroundImage(value);
    }

    public Color2 getUrl() {
        return style.getColor();
    }

    CssColorSpec getStyle() {
        return style;
    }

    public CssLength getImage() {
        return image;
    }
}
