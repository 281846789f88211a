/*
 * Holds the settings of a pattern-based layer effect read from a descriptor object. readProperties
 * reads the common effect fields through KEYS and the pattern details through
 * FillDescriptorMapper, and saveToResources writes both back into the same container.
 * renderOverlay tiles the pattern over a cached image of the given bounds. For the part of the
 * bounds that overlaps the layer, it keeps the pattern's color with the source pixel's alpha.
 * apply blends that overlay into the source pixels and returns the overlapped rectangle cut out of
 * them.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.PatternFill;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.imaging.engine.ps.formats.psd.layers.resources.DescriptorItem;
import com.belvovio.viewer.internal.psd.resources.LayerInfoResource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.EnumValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillDescriptorMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.TiledPatternProcessor;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.helpers.FunctionNameTable;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelBlender;
import com.belvovio.viewer.internal.imaging.pixels3.CachedImage;

public class ColorTransformer implements AutoShape2 {
    /**
     * Starts as true, so a descriptor without "enab" leaves the effect enabled.
     */
    private boolean enabled = true;
    private long blendMode;
    private byte alpha;
    private boolean showInDialog;
    private ObjectValue container;
    private PatternFill settings;
    private boolean present;

    /**
     * The settings object must exist before readProperties, which fills it from the descriptor.
     */
    public ColorTransformer(DescriptorItem descriptor) {
        this.container = (ObjectValue) descriptor;
        this.settings = new PatternFill();
        this.readProperties(descriptor);
    }

    public final PatternFill getSettings() {
        return this.settings;
    }

    public final void setSettings(PatternFill value) {
        this.settings = value;
    }

    @Override
    public final boolean getEnabled() {
        return enabled;
    }

    @Override
    public final void setEnabled(boolean value) {
        // Enabling also marks the effect present, while disabling does not clear it.
        enabled = value;
        if (enabled == true) {
            setPresent(true);
        }
    }

    @Override
    public final long getBlendMode() {
        return blendMode;
    }

    @Override
    public final void setBlendMode(long value) {
        blendMode = value;
    }

    @Override
    public final byte getOpacity() {
        return alpha;
    }

    @Override
    public final void setOpacity(byte value) {
        alpha = value;
    }

    @Override
    public final int getKind() {
        return 2;
    }

    @Override
    public final boolean getPresent() {
        return present;
    }

    @Override
    public final void setPresent(boolean value) {
        this.present = value;
    }

    @Override
    public final boolean getShowInDialog() {
        return showInDialog;
    }

    @Override
    public final void setShowInDialog(boolean value) {
        showInDialog = value;
    }

    @Override
    public final Pair<int[], Rectangle2> apply(int[] sourcePixels, LayerInfoResource additionalLayerInfoResource, Rectangle2 bounds, Point2 globalPoint, Point2 point, PsdLayer layer) {
        // The overlay comes back in its own rectangle, which may be smaller than bounds. blendArea
        // maps it onto sourcePixels within bounds, and cutPixels then extracts that rectangle, so
        // the returned pixels and bounds describe the same area.
        Pair r = renderOverlay(sourcePixels, additionalLayerInfoResource, bounds, globalPoint, point, layer);
        PixelBlender.blendArea(sourcePixels, bounds, (int[]) r.getFirst(), (Rectangle2) r.getSecond(), this.getBlendMode(), this.getOpacity());
        int[] newPixels = PixelBlender.cutPixels(sourcePixels, bounds, (Rectangle2) r.getSecond());
        return new Pair<int[], Rectangle2>(newPixels, (Rectangle2) r.getSecond());
    }

    @Override
    public final Pair<int[], Rectangle2> renderOverlay(int[] sourcePixels, LayerInfoResource additionalLayerInfoResource, Rectangle2 bounds, Point2 globalPoint, Point2 point, PsdLayer layer) {
        // Sized for the whole layer, which is never smaller than the intersection. It is filled as
        // a compact buffer that uses newBounds' width as the row stride.
        int[] pixels = new int[layer.getWidth() * layer.getHeight()];
        // Only the part of bounds that also lies inside the layer rectangle is rendered.
        Rectangle2 newBounds = Rectangle2.intersect(bounds, new Rectangle2(layer.getLeft(), layer.getTop(), layer.getWidth(),
                layer.getHeight()));

        // With no overlap, the source pixels and bounds are returned as they are.
        if (newBounds.isEmpty()) {
            return new Pair<int[], Rectangle2>(sourcePixels, bounds);
        }

        // The image covers bounds, and the processor tiles the pattern across all of it before any
        // pixel is read.
        CachedImage image = new CachedImage(layer, bounds.getWidth(), bounds.getHeight());
        try {
            TiledPatternProcessor pp = new TiledPatternProcessor(image, bounds, this.getSettings());
            pp.process(bounds);

            for (int i = newBounds.getLeft(); i < newBounds.getRight(); i++) {
                for (int j = newBounds.getTop(); j < newBounds.getBottom(); j++) {
                    int color = image.getPixel(i, j).toArgb();
                    // Offset of the same point in the source, which is laid out over bounds: with
                    // bounds left 10, top 20 and width 100, point (15, 22) gives 5 + 2 * 100 =
                    // 205.
                    int pos = i - bounds.getLeft() + (j - bounds.getTop()) * bounds.getWidth();

                    // Alpha comes from the source pixel and red, green and blue from the pattern,
                    // so the pattern takes on the layer's transparency: source 0x80FFFFFF with
                    // pattern 0xFF123456 gives 0x80123456.
                    pixels[(i - newBounds.getLeft()) + (j - newBounds.getTop()) * newBounds.getWidth()] =
                            (sourcePixels[pos] >> 24 & 0xFF) << 24
                                    | (color >> 16 & 0xff) << 16
                                    | (color >> 8 & 0xff) << 8
                                    | (color & 0xff);
                }
            }
        } finally {
            // The cached image is released even when pattern processing throws.
            if (image != null)
                image.dispose();
        }

        return new Pair<int[], Rectangle2>(pixels, newBounds);
    }

    @Override
    public final void saveToResources() {
        // Updates only the five keyed items already in the container, then lets
        // FillDescriptorMapper write the pattern settings into it.
        for (DescriptorItem item : container.getItemArray()) {
            switch (KEYS.indexOf(item.getKeyName().getClassName())) {
                case 0:
                    ((BooleanValue) item).setValue(enabled);
                    break;
                case 1:
                    ((BooleanValue) item).setValue(present);
                    break;
                case 2:
                    ((BooleanValue) item).setValue(showInDialog);
                    break;
                case 3:
                    ((EnumValue) item).setEnumName(new ClassIdentifier(
                            FillDescriptorMapper.blendModeName(this.getBlendMode())));
                    break;
                case 4:
                    ((MeasureRecord) item).setValue((alpha & 0xFF) / 255d * 100);
                    break;
            }
        }

        FillDescriptorMapper.writePatternDescriptor(this.getSettings(), container);
    }

    public final void readProperties(DescriptorItem descriptor) {
        // Replaces the container, so a later saveToResources writes into this descriptor.
        container = (ObjectValue) descriptor;
        for (DescriptorItem item : container.getItemArray()) {
            String key = item.getKeyName().getClassName();
            switch (KEYS.indexOf(key)) {
                case 0:
                    // Items apply in order, so an "enab" true after "present" false sets present
                    // back to true.
                    this.setEnabled(((BooleanValue) item).getValue());
                    break;
                case 1:
                    this.setPresent(((BooleanValue) item).getValue());
                    break;
                case 2:
                    this.setShowInDialog(((BooleanValue) item).getValue());
                    break;
                case 3:
                    this.setBlendMode(FillDescriptorMapper.blendModeCode(((EnumValue) item)));
                    break;
                case 4:
                    // Converts the percentage to a byte with rounding: 50% gives 50 * 2.55 + 0.5 =
                    // 128.0.
                    this.setOpacity(TypeHelper.toByte(((MeasureRecord) item).getValue() * 2.55d + 0.5f));
                    break;
            }
        }

        // Pattern details are read after the common fields, into the existing settings object.
        FillDescriptorMapper.readPatternFill(this.getSettings(), descriptor);
    }

    /**
     * Positions 0–4 are the case numbers used by readProperties and saveToResources.
     */
    private static final FunctionNameTable KEYS = new FunctionNameTable("enab", "present", "showInDialog", "Md  ",
            "Opct");
}
