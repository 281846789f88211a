/*
 * Reads a pattern-fill layer effect from a descriptor object into fields, renders it over a
 * layer's pixels, and writes the fields back. The constructor runs readFrom, which maps the five
 * PROPERTY_KEYS entries to fields and hands the rest of the descriptor to ColorFactory for the
 * pattern brush. applyToShape walks the same items and reverses each mapping. render asks
 * renderRegion for pattern pixels over the part of the bounds that the layer covers. It then
 * blends them into the caller's buffer with the stored colour value and opacity, and cuts that
 * area out as the result.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fillstyles;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.GradientSpec;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.ColorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientBrush;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.TileRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerEffects;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.EnumTypeItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.imaging.pixels2.ArgbPixelUtils;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.c.a.i.internal.raster.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class PatternFill implements Effect2 {
    /**
     * Each key's position is the case number used by both readFrom and applyToShape, so adding or
     * reordering keys means updating both switches.
     */
    public static final StringIndex PROPERTY_KEYS =
        new StringIndex(
        "enab", "present", "showInDialog", "Md  ", "Opct");

    private boolean enabled = true;
    private boolean present;
    private boolean visibleInDialog;
    private long color;
    /**
     * Holds 0..255 in a signed byte, so read it with & 0xff as applyToShape does.
     */
    private byte opacity;
    private GradientBrush fillSettings;
    /**
     * The descriptor last read from; applyToShape writes the fields back into its items.
     */
    private ObjectItem shape;

    public PatternFill(ResourceBlock2 item) {
        shape = (ObjectItem) item;
        // The brush must exist before readFrom runs, because readFrom passes it to
        // ColorFactory.readFillSettings to be filled from the descriptor.
        fillSettings = GradientBrush.create();
        readFrom(item);
    }

    public final GradientBrush getFillSettings() {
        return fillSettings;
    }

    public final void setFillSettings(GradientBrush fillSettings) {
        this.fillSettings = fillSettings;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final long getColor() {
        return color;
    }

    @Override
    public final void setColor(long color) {
        this.color = color;
    }

    @Override
    public final byte getOpacity() {
        return opacity;
    }

    @Override
    public final void setOpacity(byte opacity) {
        this.opacity = opacity;
    }

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final boolean isPresent() {
        return present;
    }

    @Override
    public final void setPresent(boolean present) {
        this.present = present;
    }

    @Override
    public final boolean isVisibleInDialog() {
        return visibleInDialog;
    }

    @Override
    public final void setVisibleInDialog(boolean visibleInDialog) {
        this.visibleInDialog = visibleInDialog;
    }

    @Override
    public final ImageResult<int[], Rectangle2> render(
        int[] pixels,
        LayerEffects layerEffects,
        Rectangle2 bounds,
        GradientSpec maxDepth,
        GradientSpec outerShadowRect,
        PsdLayer layer) {
        // renderRegion returns the pattern pixels and the clipped area they cover, or the
        // untouched buffer and bounds when the layer lies outside bounds.
        ImageResult<int[], Rectangle2> result =
            renderRegion(pixels, layerEffects, bounds, maxDepth, outerShadowRect, layer);
        ArgbPixelUtils.blendPixels(pixels,
            bounds,
            result.getFirst(),
            result.getSecond(),
            color,
            opacity);
        // The area is cut from pixels itself, positioned relative to bounds, so only the blended
        // region inside the clipped area is returned.
        int[] blended = ArgbPixelUtils.cutIntArea(pixels,
            bounds,
            result.getSecond());
        return new ImageResult<int[], Rectangle2>(
            blended, result.getSecond());
    }

    @Override
    public final ImageResult<int[], Rectangle2> renderRegion(
        int[] pixels,
        LayerEffects layerEffects,
        Rectangle2 bounds,
        GradientSpec maxDepth,
        GradientSpec outerShadowRect,
        PsdLayer layer) {
        // Sized to the whole layer, which is at least as large as area because area lies inside
        // the layer rectangle; only the first area width × height entries are written.
        int[] result = new int[layer.getWidth() * layer.getHeight()];
        Rectangle2 mask = new Rectangle2(
            layer.getLeft(),
            layer.getTop(),
            layer.getWidth(),
            layer.getHeight());
        // Clips to where bounds and the layer overlap, e.g. bounds (0,0,100,100) and a layer at
        // (50,50) sized 100×100 give area (50,50,50,50).
        Rectangle2 area = Rectangle2.intersect(bounds, mask);

        // With no overlap there is nothing to fill, so the input buffer and bounds come back
        // unchanged and render blends against them.
        if (area.isEmpty()) {
            return new ImageResult<int[], Rectangle2>(pixels, bounds);
        }
        int argb;
        int resultPixel;
        int bgPixel;
        // Despite the names, x0 is area's right edge, y0 its top, x1 its bottom and y1 its left,
        // so the loops below run i over columns y1..x0 and j over rows y0..x1.
        int x0 = area.getRight();
        int y0 = area.getTop();
        int x1 = area.getBottom();
        int y1 = area.getLeft();

        // Row stride of the result, which is indexed relative to area's top-left corner.
        int resultOffset = area.getWidth();
        int x0i = bounds.getLeft();
        int y0i = bounds.getTop();
        // Row stride of the input, which is indexed relative to bounds' top-left, so point (i, j)
        // is at (i - x0i) + (j - y0i) * pixelOffset.
        int pixelOffset = bounds.getWidth();
        CachedRasterImage layerCanvas = new CachedRasterImage(
            layer, pixelOffset, bounds.getHeight());
        // The canvas is closed in finally, so it is released even if rendering throws.
        try {
            TileRenderer renderer =
                new TileRenderer(layerCanvas, bounds, fillSettings);
            // The whole of bounds is filled with the pattern before sampling, though only pixels
            // inside area are read.
            renderer.fill(bounds);
            for (int i = y1; i < x0; i++) {
                for (int j = y0; j < x1; j++) {
                    bgPixel = layerCanvas.getArgb32Pixel(i, j);
                    // Keep the source alpha and take the colour from the rendered pattern
                    argb =
                        pixels[(i - x0i) + (j - y0i) * pixelOffset] &
                            0xff000000;
                    // Takes the red, green and blue bytes of the pattern pixel and drops its
                    // alpha.
                    resultPixel =
                        ((bgPixel >> 16) & 0xff) << 16 |
                        ((bgPixel >> 8) & 0xff) << 8 |
                        ((bgPixel) & 0xff);
                    // Example: with area left 50, top 50 and width 50, pixel (52, 51) goes to
                    // index 2 + 1 * 50 = 52.
                    result[(i - y1) + (j - y0) * resultOffset] =
                        argb | resultPixel;
                }
            }
        }
        finally {
            layerCanvas.close();
        }
        return new ImageResult<int[], Rectangle2>(result, area);
    }

    @Override
    public final void applyToShape() {
        ClassId id;
        for (ResourceBlock2 item : shape.getItems()) {
            String key = item.getKeyName().asString();
            // Each item is matched by key to one field; keys that give no case 0..4 are left as
            // they are. The casts assume each key holds the item type that readFrom reads.
            switch (PROPERTY_KEYS.indexOf(key)) {
                case 0:
                    ((BooleanItem) item).setValue(enabled);
                    break;
                case 1:
                    ((BooleanItem) item).setValue(present);
                    break;
                case 2:
                    ((BooleanItem) item).setValue(visibleInDialog);
                    break;
                case 3:
                    // The numeric colour value is turned back into an enum key for the "Md  "
                    // entry.
                    id = new ClassId(ColorFactory.toEnumKey(color));
                    ((EnumTypeItem) item).setEnumName(id);
                    break;
                // Converts 0..255 back to a percentage, e.g. 128 gives 128 / 255 * 100 ≈ 50.2, so
                // a 50% value read in is not written back as exactly 50.
                case 4:
                    ((NumericRecord) item).setDoubleValue(
                        (double) (opacity & 0xff) / 255 * 100
                    );
                    break;
            }
        }
        // The fields cover only the five keys; ColorFactory writes the pattern brush into the same
        // descriptor.
        ColorFactory.writeFillSettings(fillSettings, shape);
    }

    /**
     * Builds a descriptor with all three switches on, opacity 100% and a default pattern, in the
     * layout readFrom expects, so new PatternFill(createDefault()) yields an enabled effect.
     */
    public static ObjectItem createDefault() {
        BooleanItem b1 = new BooleanItem(new ClassId("enab"));
        b1.setValue(true);

        BooleanItem b2 = new BooleanItem(new ClassId("present"));
        b2.setValue(true);

        BooleanItem b3 = new BooleanItem(new ClassId("showInDialog"));
        b3.setValue(true);

        EnumTypeItem f1 = new EnumTypeItem(
            new ClassId("Md  "),
            new ClassId("BlnM"),
            new ClassId(ColorFactory.toEnumKey(1852797549L)));
        NumericRecord q1 = new NumericRecord(new ClassId("Opct"));
        q1.setDoubleValue(100D);

        ObjectList i1 = new ObjectList<ResourceBlock2>();
        i1.addItem(b1);
        i1.addItem(b2);
        i1.addItem(b3);
        i1.addItem(f1);
        i1.addItem(q1);
        // The pattern brush's own items follow the five keyed entries.
        i1.addRange(GradientBrush.createItems(
            "Ptrn",
            Color2.getKnownColorId35(),
            "DefaultGeneratedPattern",
            BufferSource.newInstance().toString(),
            100D,
            false,
            GradientSpec.convert(new GradientSpec(0, 0))));

        return new ObjectItem(
            new ClassId("patternFill"),
            new ClassId("patternFill"),
            "\0",
            (ResourceBlock2[]) i1.toArray(new ResourceBlock2[0]));
    }

    /**
     * Can be called again to reload. It replaces shape, so a later applyToShape writes to this
     * item, and it reuses the existing brush.
     */
    public final void readFrom(ResourceBlock2 item) {
        shape = (ObjectItem) item;
        for (ResourceBlock2 i : shape.getItems()) {
            String key = i.getKeyName().asString();
            switch (PROPERTY_KEYS.indexOf(key)) {
                case 0:
                    enabled = ((BooleanItem) i).getValue();
                    break;
                case 1:
                    present = ((BooleanItem) i).getValue();
                    break;
                case 2:
                    visibleInDialog = ((BooleanItem) i).getValue();
                    break;
                case 3:
                    color = ColorFactory.fromEnumItem((EnumTypeItem) i);
                    break;
                case 4:
                    // Scales a percentage to 0..255 before TypeHelper.toByte narrows it, e.g. 50
                    // gives 127.5 + 0.5 = 128.0 and 100 gives 255.5.
                    opacity = TypeHelper.toByte(
                        (((NumericRecord) i).getDoubleValue() * 2.55D) +
                        0.5D);
                    break;
            }
        }
        // Unlike the fields, the brush is read from the descriptor by ColorFactory.
        ColorFactory.readFillSettings(fillSettings, item);
    }
}
