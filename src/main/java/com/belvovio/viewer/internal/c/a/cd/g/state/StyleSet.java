/*
 * Holds one nullable slot per style attribute plus three lists of properties, typed entries and
 * chart contexts, and merges another set into this one in two ways. overrideWith lets each
 * non-null slot of the other set replace this set's value, while fillMissingFrom only fills slots
 * that are still null here. Both methods then append the other set's list entries that
 * containsItem does not already find here. The slots are independent of each other, so the order
 * in which a method visits them has no effect on the result.
 */
package com.belvovio.viewer.internal.c.a.cd.g.state;

import com.belvovio.viewer.internal.c.a.cd.g.records4.BlendSpec;
import com.belvovio.viewer.internal.c.a.cd.g.records4.ColorRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.MaskSpec;
import com.belvovio.viewer.internal.c.a.cd.g.records4.ChartRootContext;
import com.belvovio.viewer.internal.c.a.cd.g.records4.LightingSpec;
import com.belvovio.viewer.internal.c.a.cd.g.records4.GeometrySpec;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleProperties;
import com.belvovio.viewer.internal.c.a.cd.g.records4.LabelText;
import com.belvovio.viewer.internal.c.a.cd.g.records4.PaletteData;
import com.belvovio.viewer.internal.c.a.cd.g.records4.GradientData;
import com.belvovio.viewer.internal.c.a.cd.g.records4.ColorStyleBase;
import com.belvovio.viewer.internal.c.a.cd.g.records4.ColorBase;
import com.belvovio.viewer.internal.c.a.cd.g.records4.ColorScheme;
import com.belvovio.viewer.internal.c.a.cd.g.records4.PropertyBase;
import com.belvovio.viewer.internal.c.a.cd.g.records4.Resource2;
import com.belvovio.viewer.internal.c.a.cd.g.records4.DataBlob;
import com.belvovio.viewer.internal.c.a.cd.g.records4.DocumentInfo;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StrokeSpec;
import com.belvovio.viewer.internal.c.a.cd.g.records4.TypedEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class StyleSet {
    /**
     * Each attribute slot uses null to mean unset, and both merge methods decide what to copy by
     * testing for null.
     */
    private ColorRecord fill;
    private StrokeSpec stroke;
    private DocumentInfo font;
    private Resource2 shadow;
    private DataBlob outline;
    private ColorBase gradient;
    private ColorStyleBase pattern;
    private ColorScheme texture;
    /**
     * The three list fields are created in the constructor and their setters are private, so
     * within this class they are never null and never replaced, only added to.
     */
    private ItemList<PropertyBase> items;
    private ItemList<TypedEntry> layers;
    private ItemList<ChartRootContext> markers;
    private LabelText clip;
    private PaletteData alpha;
    private BlendSpec blend;
    private GeometrySpec geometry;
    private LightingSpec lighting;
    private GradientData matrix;
    private MaskSpec mask;
    private StyleProperties effect;

    /**
     * Every attribute slot starts as null, meaning unset. Only the three lists get fresh empty
     * instances, which lets the merge methods iterate them without null checks.
     */
    public StyleSet() {
        this.setGradient(null);
        this.setShadow(null);
        this.setOutline(null);
        this.setFont(null);
        this.setPattern(null);
        this.setTexture(null);
        this.setStroke(null);
        this.setItems(new ItemList<PropertyBase>());
        this.setLayers(new ItemList<TypedEntry>());
        this.setMarkers(new ItemList<ChartRootContext>());
        this.setClip(null);
        this.setAlpha(null);
        this.setBlend(null);
        this.setMask(null);
        this.setEffect(null);
        this.setLighting(null);
        this.setMatrix(null);
        this.setGeometry(null);
        this.setFill(null);
    }

    /**
     * Most slot getters are package-private while all slot setters are public, so code outside
     * this package can assign any slot but can read back only the gradient, texture and effect
     * slots.
     */
    final ColorRecord getFill() {
        return fill;
    }

    public final void setFill(ColorRecord value) {
        fill = value;
    }

    final StrokeSpec getStroke() {
        return stroke;
    }

    public final void setStroke(StrokeSpec value) {
        stroke = value;
    }

    final DocumentInfo getFont() {
        return font;
    }

    public final void setFont(DocumentInfo value) {
        font = value;
    }

    final Resource2 getShadow() {
        return shadow;
    }

    public final void setShadow(Resource2 value) {
        shadow = value;
    }

    final DataBlob getOutline() {
        return outline;
    }

    public final void setOutline(DataBlob value) {
        outline = value;
    }

    public final ColorBase getGradient() {
        return gradient;
    }

    public final void setGradient(ColorBase value) {
        gradient = value;
    }

    final ColorStyleBase getPattern() {
        return pattern;
    }

    public final void setPattern(ColorStyleBase value) {
        pattern = value;
    }

    public final ColorScheme getTexture() {
        return texture;
    }

    public final void setTexture(ColorScheme value) {
        texture = value;
    }

    public final ItemList<PropertyBase> getItems() {
        return items;
    }

    private void setItems(ItemList<PropertyBase> value) {
        items = value;
    }

    public final ItemList<TypedEntry> getLayers() {
        return layers;
    }

    private void setLayers(ItemList<TypedEntry> value) {
        layers = value;
    }

    public final ItemList<ChartRootContext> getMarkers() {
        return markers;
    }

    private void setMarkers(ItemList<ChartRootContext> value) {
        markers = value;
    }

    final LabelText getClip() {
        return clip;
    }

    public final void setClip(LabelText value) {
        clip = value;
    }

    final PaletteData getAlpha() {
        return alpha;
    }

    public final void setAlpha(PaletteData value) {
        alpha = value;
    }

    final BlendSpec getBlend() {
        return blend;
    }

    public final void setBlend(BlendSpec value) {
        blend = value;
    }

    final GeometrySpec getGeometry() {
        return geometry;
    }

    public final void setGeometry(GeometrySpec value) {
        geometry = value;
    }

    final LightingSpec getLighting() {
        return lighting;
    }

    public final void setLighting(LightingSpec value) {
        lighting = value;
    }

    final GradientData getMatrix() {
        return matrix;
    }

    public final void setMatrix(GradientData value) {
        matrix = value;
    }

    final MaskSpec getMask() {
        return mask;
    }

    public final void setMask(MaskSpec value) {
        mask = value;
    }

    public final StyleProperties getEffect() {
        return effect;
    }

    public final void setEffect(StyleProperties value) {
        effect = value;
    }

    /**
     * Applies merged on top of this set: for each slot, a non-null value in merged wins and a null
     * one leaves this set's value in place. For example, with fill Y here and X in merged the
     * result is X, and with a null fill in merged it stays Y.
     */
    public final void overrideWith(StyleSet merged) {
        // A null argument changes nothing, including the three lists.
        if (merged == null) {
            return;
        }

        if (merged.getFill() != null) {
            this.setFill(merged.getFill());
        }
        if (merged.getGeometry() != null) {
            this.setGeometry(merged.getGeometry());
        }
        if (merged.getMatrix() != null) {
            this.setMatrix(merged.getMatrix());
        }
        if (merged.getLighting() != null) {
            this.setLighting(merged.getLighting());
        }
        if (merged.getBlend() != null) {
            this.setBlend(merged.getBlend());
        }
        if (merged.getEffect() != null) {
            this.setEffect(merged.getEffect());
        }
        if (merged.getAlpha() != null) {
            this.setAlpha(merged.getAlpha());
        }
        if (merged.getClip() != null) {
            this.setClip(merged.getClip());
        }
        if (merged.getGradient() != null) {
            this.setGradient(merged.getGradient());
        }
        if (merged.getShadow() != null) {
            this.setShadow(merged.getShadow());
        }
        if (merged.getOutline() != null) {
            this.setOutline(merged.getOutline());
        }
        if (merged.getFont() != null) {
            this.setFont(merged.getFont());
        }
        if (merged.getPattern() != null) {
            this.setPattern(merged.getPattern());
        }
        if (merged.getTexture() != null) {
            this.setTexture(merged.getTexture());
        }
        if (merged.getStroke() != null) {
            this.setStroke(merged.getStroke());
        }
        if (merged.getMask() != null) {
            this.setMask(merged.getMask());
        }

        // add unique items
        Iterator iterator = merged.getItems().iterator();
        // Each entry of merged is checked against this set's list as that list grows, so an entry
        // that containsItem matches to one just added is skipped too. New entries are appended in
        // merged's order.
        try {
            while (iterator.hasNext()) {
                PropertyBase pb = (PropertyBase) iterator.next();
                if (this.getItems().containsItem(pb)) {
                    continue;
                }
                this.getItems().addItem(pb);
            }
        } finally {
            // The iterator is disposed only if it implements Disposable, and because this is a
            // finally block that happens even when a cast or addItem throws.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // add unique layers
        Iterator layerIterator = merged.getLayers().iterator();
        // Layers and markers are merged by the same rule as the items, with their own iterators
        // disposed the same way.
        try {
            while (layerIterator.hasNext()) {
                TypedEntry layer = (TypedEntry) layerIterator.next();
                if (this.getLayers().containsItem(layer)) {
                    continue;
                }
                this.getLayers().addItem(layer);
            }
        } finally {
            if (TypeHelper.is(layerIterator, Disposable.class)) {
                ((Disposable) layerIterator).dispose();
            }
        }

        // add unique markers
        Iterator markerIterator = merged.getMarkers().iterator();
        try {
            while (markerIterator.hasNext()) {
                ChartRootContext anchor = (ChartRootContext) markerIterator.next();
                if (this.getMarkers().containsItem(anchor)) {
                    continue;
                }
                this.getMarkers().addItem(anchor);
            }
        } finally {
            if (TypeHelper.is(markerIterator, Disposable.class)) {
                ((Disposable) markerIterator).dispose();
            }
        }
    }

    /**
     * Uses merged as a fallback: each slot that is null here takes merged's value, while a slot
     * already set keeps its value even when merged holds a different one. For example, a null fill
     * here and X in merged gives X, while fill Y here keeps Y. If both are null, the slot is
     * assigned null again and stays unset.
     */
    public final void fillMissingFrom(StyleSet merged) {
        // A null fallback leaves every slot and list unchanged.
        if (merged == null) {
            return;
        }

        if (this.getFill() == null) {
            this.setFill(merged.getFill());
        }
        if (this.getEffect() == null) {
            this.setEffect(merged.getEffect());
        }
        if (this.getGeometry() == null) {
            this.setGeometry(merged.getGeometry());
        }
        if (this.getMatrix() == null) {
            this.setMatrix(merged.getMatrix());
        }
        if (this.getLighting() == null) {
            this.setLighting(merged.getLighting());
        }
        if (this.getBlend() == null) {
            this.setBlend(merged.getBlend());
        }
        if (this.getMask() == null) {
            this.setMask(merged.getMask());
        }
        if (this.getAlpha() == null) {
            this.setAlpha(merged.getAlpha());
        }
        if (this.getClip() == null) {
            this.setClip(merged.getClip());
        }
        if (this.getGradient() == null) {
            this.setGradient(merged.getGradient());
        }
        if (this.getShadow() == null) {
            this.setShadow(merged.getShadow());
        }
        if (this.getOutline() == null) {
            this.setOutline(merged.getOutline());
        }
        if (this.getFont() == null) {
            this.setFont(merged.getFont());
        }
        if (this.getPattern() == null) {
            this.setPattern(merged.getPattern());
        }
        if (this.getTexture() == null) {
            this.setTexture(merged.getTexture());
        }
        if (this.getStroke() == null) {
            this.setStroke(merged.getStroke());
        }

        // add unique items
        Iterator iterator = merged.getItems().iterator();
        // List entries are merged exactly as in overrideWith, so the two methods differ only in
        // how they treat the attribute slots.
        try {
            while (iterator.hasNext()) {
                PropertyBase pb = (PropertyBase) iterator.next();
                if (this.getItems().containsItem(pb)) {
                    continue;
                }
                this.getItems().addItem(pb);
            }
        } finally {
            // Disposal runs in the finally block only for iterators that implement Disposable,
            // even if the loop throws.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // add unique layers
        Iterator layerIterator = merged.getLayers().iterator();
        // Layers are appended only when containsItem does not find them here, keeping merged's
        // order.
        try {
            while (layerIterator.hasNext()) {
                TypedEntry layer = (TypedEntry) layerIterator.next();
                if (this.getLayers().containsItem(layer)) {
                    continue;
                }
                this.getLayers().addItem(layer);
            }
        } finally {
            if (TypeHelper.is(layerIterator, Disposable.class)) {
                ((Disposable) layerIterator).dispose();
            }
        }

        // add unique markers
        Iterator markerIterator = merged.getMarkers().iterator();
        // Markers follow the same rule, and the last finally block disposes their iterator when it
        // is Disposable.
        try {
            while (markerIterator.hasNext()) {
                ChartRootContext anchor = (ChartRootContext) markerIterator.next();
                if (this.getMarkers().containsItem(anchor)) {
                    continue;
                }
                this.getMarkers().addItem(anchor);
            }
        } finally {
            if (TypeHelper.is(markerIterator, Disposable.class)) {
                ((Disposable) markerIterator).dispose();
            }
        }
    }
}
