/*
 * Holds a pattern-fill layer effect that is read from, and written back to, a descriptor record
 * (ComplexRecord), and that paints a tiled pattern onto layer pixels. loadFromShape copies the
 * enable flags, blend mode key and opacity into fields and reads the pattern settings into
 * fillSettings. writeToDescriptor pushes those fields back into the same record. applyToPixels
 * renders the pattern over the global bounds, combines it with the source alpha, and blends it
 * into the pixel array using the stored blend mode and opacity. createDefaultShape builds a fresh
 * record that the constructor can load.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.LayerStyleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.PatternFill;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.TiledImageBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageops.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageops.ImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.CachedArgb32Image;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.BooleanItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.DoubleItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class FillEffect implements Effect2 {
    /**
     * Starts as true and keeps that value unless the loaded shape has an "enab" item.
     */
    private boolean enabled = true;
    /**
     * Despite the name, this holds a blend mode key. loadFromShape sets it from the "Md  " item
     * through getBlendModeKey, writeToDescriptor turns it back into a name, and applyToPixels
     * passes it to blendRegion.
     */
    private long colorValue;
    /**
     * Opacity is kept as 0 to 255 in a signed byte, so each reader masks it with & 255 before
     * using it as a number.
     */
    private byte opacity;
    private boolean present;
    private boolean showInDialog;

    /**
     * The position of a key in this table is the switch case used by loadFromShape and
     * writeToDescriptor: 0 enab, 1 present, 2 showInDialog, 3 blend mode, 4 opacity. Reordering
     * the table changes which field each key maps to.
     */
    public static final KeywordTable keyLookup = new KeywordTable("enab", "present", "showInDialog", "Md  ", "Opct");
    /**
     * This is the record this effect was loaded from. writeToDescriptor updates its items in place
     * rather than building a new one.
     */
    private ComplexRecord fillShape;
    private PatternFill fillSettings;

    public FillEffect(KeyedResource item) {
        this.fillShape = (ComplexRecord) item;
        // fillSettings must exist before loadFromShape runs, because loadFromShape ends by reading
        // the pattern overlay into it.
        fillSettings = PatternFill.create();
        this.loadFromShape(item);
    }

    public final PatternFill getFillSettings() {
        return fillSettings;
    }

    public final void setFillSettings(PatternFill value) {
        fillSettings = value;
    }

    /**
     * Gets a value indicating whether this effect is enabled.
     *
     * @return Returns a value indicating whether this effect is enabled.
     */
    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Sets a value indicating whether this effect is enabled.
     *
     * @param value A value indicating whether this effect is enabled.
     */
    @Override
    public final void setEnabled(boolean value) {
        this.enabled = value;
    }


    @Override
    public final long getColorValue() {
        return this.colorValue;
    }

    @Override
    public final void setColorValue(long value) {
        this.colorValue = value;
    }

    @Override
    public final byte getOpacity() {
        return this.opacity;
    }

    @Override
    public final void setOpacity(byte value) {
        this.opacity = value;
    }

    @Override
    public final int getType() {
        // The type code is fixed for this class and does not depend on the loaded shape.
        return 7;
    }

    @Override
    public final boolean isPresent() {
        return this.present;
    }

    @Override
    public final void setPresent(boolean value) {
        this.present = value;
    }

    @Override
    public final boolean isShowInDialog() {
        return this.showInDialog;
    }

    @Override
    public final void setShowInDialog(boolean value) {
        this.showInDialog = value;
    }

    @Override
    public final ImagePair<int[], Rectangle2> applyToPixels(int[] pixels, LayerStyle layerStyle, Rectangle2 globalBounds, Point2 offset, Point2 maskOffset,
                                                            PsdLayer layer) {
        int[] layerPixels = new int[layer.getWidth() * layer.getHeight()];

        int globalWidth = globalBounds.getWidth();
        int globalHeight = globalBounds.getHeight();

        Rectangle2 layerBounds = new Rectangle2(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight());
        // Only the overlap of the layer rectangle and the global bounds is processed and returned.
        Rectangle2 intersectBounds = Rectangle2.intersect(globalBounds, layerBounds);

        if (intersectBounds.isEmpty()) {
            // When there is no overlap, the input array is returned unchanged, paired with a copy
            // of the global bounds.
            return new ImagePair<int[], Rectangle2>(pixels, globalBounds.Clone());
        }

        // The finally block closes image3 even if rendering or the pixel loop throws.
        CachedArgb32Image image3 = new CachedArgb32Image(layer, globalWidth, globalHeight);
        try {
            TiledImageBrush brush = new TiledImageBrush(image3, globalBounds, this.fillSettings);
            // The brush is rendered before the loop below reads pixels from image3.
            brush.render(globalBounds);

            int maxX = intersectBounds.getRight();
            int maxY = intersectBounds.getBottom();
            int minX = intersectBounds.getLeft();
            int minY = intersectBounds.getTop();
            int globalLeft = globalBounds.getLeft();
            int globalTop = globalBounds.getTop();
            int intersectWidth = intersectBounds.getWidth();


            // Fill colour over the alpha of the source pixels
            for (int x = minX; x < maxX; x++) {
                for (int y = minY; y < maxY; y++) {
                    int pixel = image3.getArgb32Pixel(x, y);

                    // Only the red, green and blue bytes of the image3 pixel are kept; its alpha
                    // byte is dropped when the pixel is rebuilt.
                    int red = (pixel >> 16) & 255;
                    int green = (pixel >> 8) & 255;
                    pixel = pixel & 255;
                    int resultPixel = red << 16 | green << 8 | pixel;
                    // Colour comes from image3 and alpha from the caller's pixels. For example,
                    // with globalBounds left 10, top 20 and width 100, the point (15, 22) reads
                    // pixels[5 + 2 * 100] = pixels[205].
                    layerPixels[x - minX + (y - minY) * intersectWidth] = (pixels[x - globalLeft + (y - globalTop) * globalWidth] & 0xFF000000) | (resultPixel & 0xFFFFFF);
                }
            }
        } finally {
            image3.close();
        }

        // Blend
        ImageUtils.blendRegion(pixels, globalBounds, layerPixels, intersectBounds, this.colorValue, this.opacity);
        // Only the intersection is copied out and returned with intersectBounds, so a layer that
        // only partly overlaps gives a region smaller than globalBounds.
        int[] data = ImageUtils.extractRegion(pixels, globalBounds, intersectBounds);

        return new ImagePair<int[], Rectangle2>(data, intersectBounds);
    }

    @Override
    public final void writeToDescriptor() {
        KeyedResource item;
        // Only items already present in fillShape are updated; a key missing from the record is
        // not added.
        for (int i = 0; i < fillShape.getItems().length; i++) {
            item = fillShape.getItems()[i];
            String key = item.getKeyName().getName();

            switch (keyLookup.indexOf(key)) {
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
                    ((ArrayRecord) item).setValue(new DescriptorKey(LayerStyleConverter.getBlendModeName(this.colorValue)));
                    break;
                case 4:
                    ((DoubleItem) item).setValue((this.opacity & 255) / 255.0 * 100);
                    break;
            }
        }

        // The pattern settings are written after the plain fields, into the same record.
        LayerStyleConverter.writeEffectFields(this.fillSettings, fillShape);
    }

    /**
     * Builds a record with all five keyed items set to their defaults (enabled, present, shown,
     * normal blend, opacity 100) plus a black RGB colour and the pattern properties, so it can be
     * passed straight to the constructor.
     */
    public static ComplexRecord createDefaultShape() {
        final BooleanItem enabled = new BooleanItem(new DescriptorKey("enab"));
        enabled.setValue(true);

        final BooleanItem present = new BooleanItem(new DescriptorKey("present"));
        present.setValue(true);

        final BooleanItem showInDialog = new BooleanItem(new DescriptorKey("showInDialog"));
        showInDialog.setValue(true);

        // 1852797549 is the blend mode key 'norm'
        final ArrayRecord blendMode = new ArrayRecord(
                new DescriptorKey("Md  "),
                new DescriptorKey("BlnM"),
                new DescriptorKey(LayerStyleConverter.getBlendModeName(1852797549L)));

        final ComplexRecord rgbColorDescriptor = LayerStyleConverter.createRgbColorDescriptor((byte) 0,
                (byte) 0, (byte) 0);
        final DoubleItem opacity = new DoubleItem(new DescriptorKey("Opct"));
        opacity.setValue(100);

        ItemList list = new ItemList();
        list.addItem(enabled);
        list.addItem(present);
        list.addItem(showInDialog);
        list.addItem(blendMode);
        list.addItem(rgbColorDescriptor);
        list.addItem(opacity);

        // Each call creates a new GUID for the default pattern, so two default shapes never share
        // a pattern identifier.
        list.addRange(PatternFill.buildProperties("Ptrn", Color2.getBlack(), "DefaultGeneratedPattern",
                Guid2.create().toString(), 100, false, Point2.to_PointF(new Point2(0, 0))));

        return new ComplexRecord(new DescriptorKey("patternFill"), new DescriptorKey("patternFill"), "\0",
                ((KeyedResource[]) list.toArray(new KeyedResource[0])));
    }

    public final void loadFromShape(KeyedResource item) {
        // Replacing fillShape here makes a later writeToDescriptor write into this item rather
        // than into the one given to the constructor.
        this.fillShape = (ComplexRecord) item;
        for (KeyedResource key : fillShape.getItems()) {
            String str = key.getKeyName().getName();
            switch (keyLookup.indexOf(str)) {
                case 0: //enab
                    this.enabled = ((BooleanItem) key).getValue();
                    break;
                case 1:
                    this.present = ((BooleanItem) key).getValue();
                    break;
                case 2:
                    this.showInDialog = ((BooleanItem) key).getValue();
                    break;
                case 3:
                    this.colorValue = LayerStyleConverter.getBlendModeKey((ArrayRecord) key);
                    break;
                case 4:
                    // This converts a percentage to 0..255 before castToByte. For example, 100
                    // gives 255.5 and 50 gives 128.0.
                    double val = ((DoubleItem) key).getValue() * 2.55 + 0.5;
                    this.opacity = TypeHelper.castToByte(val);
                    break;
            }
        }

        // The pattern overlay is read from the whole item after the keyed fields, into the
        // existing fillSettings.
        LayerStyleConverter.readPatternOverlay(this.fillSettings, item);
    }
}
