/*
 * Keeps the ordered list of layers belonging to a Presentation2. createLayer appends a new
 * ShapeLayerImpl, and findLayerWith locates the layer whose fill range contains a brush.
 * resetBrush moves the first layer using a given brush on to the next fill in its range. Order
 * matters because ShapeLayerImpl.getFillCollection ends each layer's range at the brush of the
 * next later layer that has one.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public final class ShapeLayerCollectionImpl extends ChildObject<Presentation2>
        implements ShapeLayerCollection {
    // Variables
    final ItemList<ShapeLayer2> layers = new ItemList<ShapeLayer2>();

    // Methods
    ShapeLayerCollectionImpl(Presentation2 presentation) {
        super(presentation);
    }

    @Override
    public final ShapeLayer2 get(int index) {
        return this.layers.get_Item(index);
    }

    final ShapeLayer2 createLayer(String name, FillItem brush, StyleGuid styleGuid) {
        ShapeLayerImpl layer = new ShapeLayerImpl(name, this, brush);
        // applyStyle is given a copy rather than the caller's StyleGuid instance.
        layer.applyStyle(styleGuid.copy());
        this.layers.addItem(layer);
        return layer;
    }

    final ShapeLayer2 findLayerWith(FillItem brush) {
        Iterator<ShapeLayer2> iterator = layers.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ShapeLayer2 layer = iterator.next();
                // getFillCollection builds a new collection on each call, so each layer's range is
                // recomputed here. The first layer whose range holds the brush wins.
                if (((ShapeFillCollectionImpl) layer.getFillCollection()).contains(brush)) {
                    return layer;
                }
            }
            // Null when no layer's range contains the brush.
            return null;
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final int size() {
        return layers.size();
    }

    public final int indexOf(ShapeLayer2 layer) {
        return layers.indexOf(layer);
    }

    final void resetBrush(FillItem brush) {
        if (layers.size() == 0)
            return;

        Iterator<ShapeLayer2> iterator = layers.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ShapeLayerImpl layer = (ShapeLayerImpl) iterator.next();
                if (layer.getBrush() == brush) {
                    ShapeFillCollection fills = layer.getFillCollection();
                    // The layer moves to its second fill, or to no brush when its range holds only
                    // one item. Example: fills [b, x, y] make x the brush.
                    layer.setBrush(fills.size() == 1 ? null : fills.get(1));
                    // Only the first layer with this brush is changed.
                    break;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final void clearLayers() {
        this.layers.clear();
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        layers.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    @Override
    public final EntryCollection<ShapeLayer2> getEnumerator() {
        return layers.getEnumerator();
    }

    @Override
    public ItemCollection getNonGenericEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator<ShapeLayer2> iterator() {
        return getEnumerator();
    }
}
