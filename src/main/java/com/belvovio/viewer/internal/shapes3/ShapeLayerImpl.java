/*
 * Represents a named layer with a brush and a style guid, owned by a ShapeLayerCollectionImpl. A
 * layer's fills are a run of slides computed on demand, from its brush's position up to the brush
 * of the next later layer that has one.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ShapeLayerImpl extends ChildObject<ShapeLayerCollectionImpl> implements ShapeLayer2 {
    private String name;
    private StyleGuid styleGuid = new StyleGuid();
    private FillItem brush;

    ShapeLayerImpl(String name, ShapeLayerCollectionImpl layers, FillItem brush) {
        super(layers);
        this.name = name;
        this.brush = brush;
        // The default guid is merged with this layer's guid at construction, and applyStyle does
        // the same with a supplied guid.
        StyleGuid.getDefault().merge(this.styleGuid);
    }

    public final String getName() {
        return this.name;
    }

    final StyleGuid getStyleGuid() {
        return this.styleGuid;
    }

    final void applyStyle(StyleGuid sg) {
        sg.merge(this.styleGuid);
    }

    @Override
    public final FillItem getBrush() {
        return this.brush;
    }

    final void setBrush(FillItem value) {
        this.brush = value;
    }

    @Override
    public final ShapeFillCollection getFillCollection() {
        ShapeFillCollectionImpl layerColl = new ShapeFillCollectionImpl(this);
        // A layer without a brush has an empty fill collection.
        if (this.getBrush() == null) {
            return layerColl;
        }
        // Slides are read from a copy of the parent cast to Presentation2, not from the parent
        // itself.
        Presentation2 clone = TypeUtil.cast(TypeUtil.cast(this.parentValue, Copyable.class).copy(), Presentation2.class);
        ShapeLayerCollectionImpl layers = TypeUtil.cast(this.parentValue, ShapeLayerCollectionImpl.class);
        int to;
        int from = clone.getSlideCollection().indexOf(this.getBrush());

        int index = layers.indexOf(this);
        FillItem toFill = null;
        // The range ends at the brush of the next later layer that has one; layers in between with
        // a null brush are skipped.
        if (layers.indexOf(this) != layers.size() - 1) {
            for (int i = index + 1; i < layers.size(); ++i) {
                if (layers.get(i).getBrush() != null) {
                    toFill = layers.get(i).getBrush();
                    break;
                }
            }
        }
        // Example: a brush at slide 2 and the next brush at slide 5 give slides 2, 3 and 4. With
        // no later brush the range runs to the last slide.
        if (toFill != null) {
            to = clone.getSlideCollection().indexOf(toFill);
            for (int i = from; i < to; ++i) {
                layerColl.add(clone.getSlideCollection().get(i));
            }
        } else {
            to = clone.getSlideCollection().size();
            for (int i = from; i < to; ++i) {
                layerColl.add(clone.getSlideCollection().get(i));
            }
        }
        return layerColl;
    }
}
