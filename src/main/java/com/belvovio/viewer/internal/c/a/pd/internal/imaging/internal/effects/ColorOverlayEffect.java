/*
 * Implements a layer effect that paints a fill produced by a GradientFillSettings over the part of
 * a texture covered by the layer, and keeps its settings in sync with a backing descriptor record.
 * loadFromDescriptor reads the enable flags, the blend key and the opacity by item key, and hands
 * the rest to LayerStyleConverter to fill the settings; writeToDescriptor pushes the same fields
 * back. A ChangeHandler registered on the settings' listeners calls writeToDescriptor whenever the
 * settings report a change, so the descriptor follows edits to the fill. compose renders the fill,
 * keeps the texture's alpha with the fill's RGB, blends that into the texture and returns only the
 * overlap with the layer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.GradientFillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.LayerStyleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.TextureFillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageops.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageops.ImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.BooleanItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.DoubleItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.events.WeakOwnerListener;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.CachedArgb32Image;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class ColorOverlayEffect implements Effect2 {
    /**
     * Index order is the case number used by both switch statements below, so reordering or
     * inserting keys shifts every case; items whose key yields no case from 0 to 4 are skipped.
     */
    public static final KeywordTable keys = new KeywordTable(
            "enab", "present", "showInDialog", "Md  ", "Opct");

    /**
     * Record whose items writeToDescriptor updates in place; loadFromDescriptor replaces it, so
     * later writes go to the most recently loaded record.
     */
    private ComplexRecord descriptor;

    /**
     * Fill settings used by compose and written into the descriptor; the constructor's
     * ChangeHandler stays on the object it was added to, so an object supplied through
     * setListeners gets no handler from this class.
     */
    private GradientFillSettings listeners;

    public ColorOverlayEffect(KeyedResource rawDescriptor) {
        // Assigned before the handler exists so that a change event raised during loading has a
        // record to write into; an argument that is not a ComplexRecord fails this cast.
        this.descriptor = (ComplexRecord) rawDescriptor;
        this.listeners = new GradientFillSettings();
        // The handler is attached before loading, so any change events raised while
        // readGradientOverlay fills the settings already reach writeToDescriptor.
        this.listeners.listeners.add(new ChangeHandler(this));

        this.loadFromDescriptor(rawDescriptor);
    }

    public final GradientFillSettings getListeners() {
        return this.listeners;
    }

    public final void setListeners(GradientFillSettings value) {
        this.listeners = value;
    }

    private boolean enabled = true;

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Holds the blend-mode key read from the Md item, not a pixel color; compose passes it to
     * ImageUtils.blend and writeToDescriptor turns it back into a mode name.
     */
    private long color;

    @Override
    public final long getColor() {
        return color;
    }

    @Override
    public final void setColor(long value) {
        color = value;
    }

    /**
     * Opacity on a 0 to 255 scale stored in a signed byte, so readers mask it with 0xFF.
     */
    private byte opacity;

    @Override
    public final byte getOpacity() {
        return opacity;
    }

    @Override
    public final void setOpacity(byte value) {
        opacity = value;
    }

    @Override
    public final int getType() {
        return 6;
    }

    private boolean present;

    @Override
    public final boolean isPresent() {
        return present;
    }

    @Override
    public final void setPresent(boolean value) {
        present = value;
    }

    private boolean showInDialog;

    @Override
    public final boolean isShowInDialog() {
        return showInDialog;
    }

    @Override
    public final void setShowInDialog(boolean value) {
        showInDialog = value;
    }

    @Override
    public final ImagePair<int[], Rectangle2> compose(
            int[] texture,
            LayerStyle style,
            Rectangle2 textureBounds,
            Point2 docResolution,
            Point2 screenResolution,
            PsdLayer layer) {

        // Filled row-major with the overlap width as stride; the overlap lies inside the layer
        // rectangle, so its pixel count fits in this array.
        int[] shadingImage = new int[layer.getWidth() * layer.getHeight()];

        Rectangle2 overlap = Rectangle2.intersect(textureBounds,
                new Rectangle2(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight()));

        // With no shared pixels, the texture comes back untouched with a copy of its own bounds
        // rather than an empty rectangle.
        if (overlap.isEmpty()) {
            return new ImagePair<int[], Rectangle2>(texture, textureBounds.Clone());
        }

        // Sized to textureBounds, so it is addressed with the texture-relative sx and sy.
        CachedArgb32Image sourceImage = new CachedArgb32Image(layer, textureBounds.getWidth(), textureBounds.getHeight());

        // The finally disposes the cached image even when rendering or a pixel read throws.
        try {
            TextureFillRenderer shadingEngine = new TextureFillRenderer(sourceImage, textureBounds, this.listeners);
            shadingEngine.render(textureBounds);

            for (int x = overlap.getLeft(); x < overlap.getRight(); x++) {
                int sx = x - textureBounds.getLeft();
                // sx is relative to the texture and px to the overlap; with overlap left 10 and
                // texture left 4, x = 12 gives sx 8 and px 2.
                int px = x - overlap.getLeft();

                for (int y = overlap.getTop(); y < overlap.getBottom(); y++) {
                    int sy = y - textureBounds.getTop();
                    int c = sourceImage.getPixel(sx, sy).toArgb();

                    // The texture index uses the texture width as stride, so texture must hold
                    // textureBounds width times height pixels; with texture alpha 0x80 and fill
                    // pixel 0xFF112233 the stored value is 0x80112233.
                    int offset = sx + sy * textureBounds.getWidth();
                    // alpha from the texture, RGB from the rendered fill
                    shadingImage[px + (y - overlap.getTop()) * overlap.getWidth()] =
                            (((texture[offset] >> 24) & 0xFF) << 24)
                                    | (((c >> 16) & 0xFF) << 16)
                                    | (((c >> 8) & 0xFF) << 8)
                                    | (c & 0xFF);
                }
            }
        } finally {
            sourceImage.dispose();
        }

        // Runs after the finally, once the cached image is disposed, so only shadingImage and
        // texture are used from here on.
        ImageUtils.blend(texture, textureBounds, shadingImage, overlap, this.color, this.opacity);

        // return pixels only within overlap area
        int[] resultImage = ImageUtils.crop(texture, textureBounds, overlap);
        // Callers receive the overlap rectangle, not textureBounds, and must place the result by
        // the returned bounds.
        return new ImagePair<>(resultImage, overlap.Clone());
    }

    @Override
    public final void writeToDescriptor() {
        // Only items already in the record are updated and a key missing from it is not added;
        // each cast assumes the item type that createDefaultDescriptor creates for that key.
        for (KeyedResource item : this.descriptor.getItems()) {
            String itemKey = item.getKeyName().getName();

            switch (keys.indexOf(itemKey)) {
                case 0:
                    ((BooleanItem) item).setValue(this.enabled);
                    break;
                case 1:
                    ((BooleanItem) item).setValue(this.present);
                    break;
                case 2:
                    ((BooleanItem) item).setValue(this.showInDialog);
                    break;
                case 3:
                    ((ArrayRecord) item).setValue(
                            new DescriptorKey(
                                    LayerStyleConverter.getBlendModeName(this.color)));
                    break;
                case 4:
                    // Masking turns the byte into 0 to 255 before scaling to percent: byte -1
                    // becomes 255 and writes 100.0, and 128 writes about 50.2.
                    double v = (this.opacity & 0xFF) / 255.0 * 100.0;
                    ((DoubleItem) item).setValue(v);
                    break;
            }
        }

        // Runs after the loop, so the gradient fields are written even when no scalar key matched.
        LayerStyleConverter.writeGradientFields(this.listeners, this.descriptor);
    }

    public final void loadFromDescriptor(KeyedResource rawDescriptor) {
        this.descriptor = (ComplexRecord) rawDescriptor;

        for (KeyedResource item : this.descriptor.getItems()) {
            String itemKey = item.getKeyName().getName();

            switch (keys.indexOf(itemKey)) {
                case 0:
                    this.enabled = ((BooleanItem) item).getValue();
                    break;
                case 1:
                    this.present = ((BooleanItem) item).getValue();
                    break;
                case 2:
                    this.showInDialog = ((BooleanItem) item).getValue();
                    break;
                case 3:
                    this.color = LayerStyleConverter.getBlendModeKey((ArrayRecord) item);
                    break;
                case 4:
                    // Converts percent to the 0 to 255 scale with a 0.5 offset before
                    // TypeHelper.doubleToByte: 100 gives 255.5 and 50 gives 128.0.
                    double flt = ((DoubleItem) item).getValue() * 2.55 + 0.5;
                    this.opacity = TypeHelper.doubleToByte(flt);
                    break;
            }
        }

        LayerStyleConverter.readGradientOverlay(this.listeners, rawDescriptor);
    }

    /**
     * Builds a record with all three flags true, a black color, 100 percent opacity and the
     * default gradient items; loadFromDescriptor matches items by key, so their order does not
     * matter to it.
     */
    public static ComplexRecord createDefaultDescriptor() {
        BooleanItem enable = new BooleanItem(new DescriptorKey("enab"));
        enable.setValue(true);

        BooleanItem present = new BooleanItem(new DescriptorKey("present"));
        present.setValue(true);

        BooleanItem showInDialog = new BooleanItem(new DescriptorKey("showInDialog"));
        showInDialog.setValue(true);

        ArrayRecord blendMode = new ArrayRecord(new DescriptorKey("Md  "),
                new DescriptorKey("BlnM"),
                new DescriptorKey(LayerStyleConverter.getBlendModeName(1852797549L)));

        ComplexRecord mixmap = LayerStyleConverter.createRgbColorDescriptor((byte) 0, (byte) 0, (byte) 0);

        DoubleItem opacity = new DoubleItem(new DescriptorKey("Opct"));
        opacity.setValue(100.0);

        ItemList items = new ItemList<KeyedResource>();
        items.addItem(enable);
        items.addItem(present);
        items.addItem(showInDialog);
        items.addItem(blendMode);
        items.addItem(mixmap);
        items.addItem(opacity);
        items.addRange(GradientFillSettings.getDefaultItems());

        return new ComplexRecord(
                new DescriptorKey("GrFl"),
                new DescriptorKey("GrFl"),
                "\0",
                (KeyedResource[]) items.toArray(new KeyedResource[0]));
    }

    /**
     * Any change in the fill settings rewrites every field from this object's current values,
     * including the flags and opacity.
     */
    private void onListenerChanged() {
        this.writeToDescriptor();
    }

    /**
     * Takes the owner from WeakOwnerListener on each event and forwards the event to
     * onListenerChanged.
     */
    private static final class ChangeHandler extends WeakOwnerListener<ColorOverlayEffect, ChangeEvent> {
        public ChangeHandler(ColorOverlayEffect owner) {
            super(owner);
        }

        @Override
        protected void onChanged(ColorOverlayEffect owner, Object sender, ChangeEvent e) {
            owner.onListenerChanged();
        }
    }
}
