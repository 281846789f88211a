/*
 * Links a slide shape to a layer and keeps its own copy of that layer's style guid. setLayer skips
 * layers without a brush and otherwise also attaches the brush. assignLayer sets the layer and
 * guid with neither the check nor the attach.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

public class ShapeLayerHolderImpl extends SlideShape2 implements ShapeLayerHolder {
    private ShapeLayer2 layer;
    private StyleGuid styleGuid;

    // Methods
    final StyleGuid getStyleCopy() {
        // Returns a new copy on each call rather than the stored instance.
        return this.styleGuid.copy();
    }

    final void setStyleGuid(StyleGuid styleGuid) {
        this.styleGuid = styleGuid.copy();
    }

    @Override
    public final ShapeLayer2 getLayer() {
        return this.layer;
    }

    @Override
    public final void setLayer(ShapeLayer2 value) {
        if (value.getBrush() != null) {
            this.layer = value;
            this.setStyleGuid(((ShapeLayerImpl) this.layer).getStyleGuid().copy());
            this.attach(this.layer.getBrush());
        }
    }

    final void assignLayer(ShapeLayer2 value) {
        this.layer = value;
        this.setStyleGuid(((ShapeLayerImpl) this.layer).getStyleGuid().copy());
    }

    ShapeLayerHolderImpl(Copyable parent) {
        super(parent);
        this.styleGuid = new StyleGuid();
    }
}
