package com.belvovio.viewer.internal.c.a.i.internal.layers;

import com.belvovio.viewer.internal.bundled.library.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.AutoContrastResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.BlackAndWhiteResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.BrightnessContrastResource;
import com.belvovio.viewer.internal.bundled.library.imaging.internal.layereffects.BrightnessResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.CurveResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.EmptyResource;
import com.belvovio.viewer.internal.bundled.library.imaging.internal.layereffects.ExposureResource;
import com.belvovio.viewer.internal.bundled.library.imaging.internal.layereffects.GradientResource;
import com.belvovio.viewer.internal.bundled.library.imaging.internal.layereffects.HueResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.MixrResource;
import com.belvovio.viewer.internal.bundled.library.imaging.internal.layereffects.PlainResource;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.layers.ChannelInfo;
import com.belvovio.viewer.internal.imaging.adjustments.BrightnessContrastAdjustmentLayer;
import com.belvovio.viewer.internal.imaging.adjustments.BlackWhiteAdjustmentLayer;
import com.belvovio.viewer.internal.imaging.adjustments.ChannelMixerAdjustmentLayer;
import com.belvovio.viewer.internal.imaging.adjustments.CmykMixerChannelLayer;
import com.belvovio.viewer.internal.imaging.adjustments.ColorBalanceAdjustmentLayer;
import com.belvovio.viewer.internal.imaging.adjustments.CurvesAdjustmentLayer;
import com.belvovio.viewer.internal.imaging.adjustments.ExposureAdjustmentLayer;
import com.belvovio.viewer.internal.imaging.adjustments.HueSaturationLayer;
import com.belvovio.viewer.internal.imaging.adjustments.InvertLayer;
import com.belvovio.viewer.internal.imaging.adjustments.LevelsLayer;
import com.belvovio.viewer.internal.imaging.adjustments.PhotoFilterLayer;
import com.belvovio.viewer.internal.imaging.adjustments.RgbMixerChannelLayer;
import com.belvovio.viewer.internal.imaging.adjustments.PixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Layers factory class.
 */
public final class LayerFactory {

    /**
     * Initializes a new instance of the "LayerFactory" class.
     */
    private LayerFactory() {
        // Private constructor
    }

    /**
     * Creates a brightness/contrast adjustment layer.
     *
     * @param header     The header.
     * @param count      The count.
     * @param brightness The brightness.
     * @param contrast   The contrast.
     * @return The layer.
     */
    public static BrightnessContrastAdjustmentLayer createSizedLayer(PsdHeader header, int count, int brightness, int contrast) {
        // buildBaseItems is the only builder that returns a list, so it is converted to an array
        // here. It ends with both the brightness/contrast resource and the auto-contrast resource.
        PsdBlock[] items = buildBaseItems(count).toArray(new PsdBlock[0]);
        BrightnessContrastAdjustmentLayer layer = BrightnessContrastAdjustmentLayer.create(header, items);
        layer.setBrightness(brightness);
        layer.setContrast(contrast);
        // Defaults are applied after the type-specific setters. Every factory method here ends
        // with the same two calls, so all layers created here share name, opacity, visibility and
        // one-byte channels.
        applyDefaults(layer);
        applyChannelDefaults(layer);
        return layer;
    }

    /**
     * Creates an invert layer.
     *
     * @param header The header.
     * @param count  The count.
     * @return The layer.
     */
    public static InvertLayer createPlainLayer(PsdHeader header, int count) {
        PsdBlock[] items = buildVibranceItems(count);
        InvertLayer layer = new InvertLayer(header, items);
        applyDefaults(layer);
        applyChannelDefaults(layer);
        return layer;
    }

    /**
     * Creates a black and white adjustment layer.
     *
     * @param header The header.
     * @param count  The count.
     * @return The layer.
     */
    public static BlackWhiteAdjustmentLayer createGradientLayer(PsdHeader header, int count) {
        PsdBlock[] items = buildColorItems(count);
        BlackWhiteAdjustmentLayer layer = new BlackWhiteAdjustmentLayer(header, items);
        applyDefaults(layer);
        applyChannelDefaults(layer);
        return layer;
    }

    /**
     * Creates a curves adjustment layer.
     *
     * @param header The header.
     * @param count  The count.
     * @return The layer.
     */
    public static CurvesAdjustmentLayer createHueLayer(PsdHeader header, int count) {
        // Throws for any color mode that buildCurveItems rejects, before
        // CurvesAdjustmentLayer.create is reached.
        PsdBlock[] items = buildCurveItems(count, header);
        CurvesAdjustmentLayer layer = CurvesAdjustmentLayer.create(header, items);
        applyDefaults(layer);
        applyChannelDefaults(layer);
        return layer;
    }

    /**
     * Creates a channel mixer layer.
     *
     * @param header The header.
     * @param count  The count.
     * @return The layer.
     */
    public static ChannelMixerAdjustmentLayer createChannelMixerLayer(PsdHeader header, int count) {
        ChannelMixerAdjustmentLayer layer;
        PsdBlock[] items = buildChannelItems(count);
        // Only color modes 3 and 4 are accepted, matching the Rgb and Cmyk wording of the
        // exception. Any other mode throws InvalidOperationException2, and no layer is created.
        switch (header.getColorMode()) {
            case 3:
                layer = RgbMixerChannelLayer.create(header, items);
                break;

            case 4:
                layer = CmykMixerChannelLayer.create(header, items);
                break;

            default:
                throw new InvalidOperationException2("Channel mixer layer can be created only with Rgb and Cmyk Color Modes");
        }

        applyDefaults(layer);
        applyChannelDefaults(layer);
        return layer;
    }

    /**
     * Creates an exposure adjustment layer.
     *
     * @param header   The header.
     * @param count    The count.
     * @param exposure The exposure.
     * @param offset   The offset.
     * @param gamma    The gamma.
     * @return The layer.
     */
    public static ExposureAdjustmentLayer createColorBalanceLayer(PsdHeader header, int count, float exposure, float offset, float gamma) {
        PsdBlock[] items = buildBrightnessItems(count);
        ExposureAdjustmentLayer layer = ExposureAdjustmentLayer.create(header, items);
        layer.setExposure(exposure);
        layer.setOffset(offset);
        layer.setGammaCorrection(gamma);
        applyDefaults(layer);
        applyChannelDefaults(layer);
        return layer;
    }

    /**
     * Creates a photo filter layer.
     *
     * @param header The header.
     * @param count  The count.
     * @return The layer.
     */
    public static PhotoFilterLayer createExposureLayer(PsdHeader header, int count) {
        PsdBlock[] items = buildExposureItems(count);
        PhotoFilterLayer layer = PhotoFilterLayer.create(header, items);
        applyDefaults(layer);
        applyChannelDefaults(layer);
        return layer;
    }

    /**
     * Creates a hue/saturation layer.
     *
     * @param header The header.
     * @param count  The count.
     * @return The layer.
     */
    public static HueSaturationLayer createBrightnessLayer(PsdHeader header, int count) {
        PsdBlock[] items = buildLayerItems(count);
        HueSaturationLayer layer = HueSaturationLayer.create(header, items);
        applyDefaults(layer);
        applyChannelDefaults(layer);
        return layer;
    }

    /**
     * Creates a color balance adjustment layer.
     *
     * @param header The header.
     * @param count  The count.
     * @return The layer.
     */
    public static ColorBalanceAdjustmentLayer createSolidLayer(PsdHeader header, int count) {
        PsdBlock[] items = buildGradientItems(count);
        ColorBalanceAdjustmentLayer layer = new ColorBalanceAdjustmentLayer(header, items);
        applyDefaults(layer);
        applyChannelDefaults(layer);
        return layer;
    }

    /**
     * Creates a levels layer.
     *
     * @param header The header.
     * @param count  The count.
     * @return The layer.
     */
    public static LevelsLayer createVibranceLayer(PsdHeader header, int count) {
        PsdBlock[] items = buildHueItems(count);
        LevelsLayer layer = LevelsLayer.create(header, items);
        applyDefaults(layer);
        applyChannelDefaults(layer);
        return layer;
    }

    /**
     * Builds the layer items.
     *
     * @param count The count.
     * @return The items.
     */
    public static PsdBlock[] buildLayerItems(int count) {
        // Every single-resource builder uses the same layout, 11 items in all. First come the two
        // items from the private buildCommonItems (name, then type 1). Then come the eight items
        // of ItemFactory.buildCommonItems(count). Exactly one type-specific resource goes last.
        // Keep this order when adding a builder.
        ObjectList<PsdBlock> items = new ObjectList<>();
        items.addRange(buildCommonItems());
        items.addRange(ItemFactory.buildCommonItems(count));
        items.addItem(new PlainResource());
        return items.toArray(new PsdBlock[0]);
    }

    /**
     * Builds the gradient items.
     *
     * @param count The count.
     * @return The items.
     */
    public static PsdBlock[] buildGradientItems(int count) {
        ObjectList<PsdBlock> items = new ObjectList<>();
        items.addRange(buildCommonItems());
        items.addRange(ItemFactory.buildCommonItems(count));
        items.addItem(new GradientResource());
        return items.toArray(new PsdBlock[0]);
    }

    /**
     * Builds the channel items.
     *
     * @param count The count.
     * @return The items.
     */
    public static PsdBlock[] buildChannelItems(int count) {
        ObjectList<PsdBlock> items = new ObjectList<>();
        items.addRange(buildCommonItems());
        items.addRange(ItemFactory.buildCommonItems(count));
        items.addItem(new MixrResource());
        return items.toArray(new PsdBlock[0]);
    }

    /**
     * Builds the exposure items.
     *
     * @param count The count.
     * @return The items.
     */
    public static PsdBlock[] buildExposureItems(int count) {
        ObjectList<PsdBlock> items = new ObjectList<>();
        items.addRange(buildCommonItems());
        items.addRange(ItemFactory.buildCommonItems(count));
        items.addItem(new ExposureResource());
        return items.toArray(new PsdBlock[0]);
    }

    /**
     * Builds the brightness items.
     *
     * @param count The count.
     * @return The items.
     */
    public static PsdBlock[] buildBrightnessItems(int count) {
        ObjectList<PsdBlock> items = new ObjectList<>();
        items.addRange(buildCommonItems());
        items.addRange(ItemFactory.buildCommonItems(count));
        items.addItem(new BrightnessResource());
        return items.toArray(new PsdBlock[0]);
    }

    /**
     * Builds the hue items.
     *
     * @param count The count.
     * @return The items.
     */
    public static PsdBlock[] buildHueItems(int count) {
        ObjectList<PsdBlock> items = new ObjectList<>();
        items.addRange(buildCommonItems());
        items.addRange(ItemFactory.buildCommonItems(count));
        items.addItem(new HueResource());
        return items.toArray(new PsdBlock[0]);
    }

    /**
     * Builds the vibrance items.
     *
     * @param count The count.
     * @return The items.
     */
    public static PsdBlock[] buildVibranceItems(int count) {
        ObjectList<PsdBlock> items = new ObjectList<>();
        items.addRange(buildCommonItems());
        items.addRange(ItemFactory.buildCommonItems(count));
        items.addItem(new EmptyResource());
        return items.toArray(new PsdBlock[0]);
    }

    /**
     * Builds the color items.
     *
     * @param count The count.
     * @return The items.
     */
    public static PsdBlock[] buildColorItems(int count) {
        ObjectList<PsdBlock> items = new ObjectList<>();
        items.addRange(buildCommonItems());
        items.addRange(ItemFactory.buildCommonItems(count));
        items.addItem(new BlackAndWhiteResource());
        return items.toArray(new PsdBlock[0]);
    }

    /**
     * Builds the curve items.
     *
     * @param count  The count.
     * @param header The header.
     * @return The items.
     */
    public static PsdBlock[] buildCurveItems(int count, PsdHeader header) {
        int channels;
        ObjectList<PsdBlock> items = new ObjectList<>();
        items.addRange(buildCommonItems());
        items.addRange(ItemFactory.buildCommonItems(count));
        // Maps the color mode to the channel count given to CurveResource: 1, 4 and 8 give 5, 3
        // gives 4, and 9 gives 3.
        switch (header.getColorMode()) {
            case 1:
            case 4:
            case 8:
                channels = 5;
                break;

            case 3:
                channels = 4;
                break;

            case 9:
                channels = 3;
                break;

            // Modes 0, 2 and 7 throw InvalidOperationException2. Any value not listed throws
            // ArgumentOutOfRangeException instead, so callers can tell a rejected mode from an
            // unknown one.
            case 0:
            case 2:
            case 7:
                throw new InvalidOperationException2("Curves Adjustment layer is not supported in the Bitmap, Indexed and Multichannel Color Modes");

            default:
                throw new ArgumentOutOfRangeException("Unsupported Color Mode");
        }

        // The curve resource is sized by the channel count chosen above and, as in the other
        // builders, is the last item.
        items.addItem(new CurveResource(channels));
        return items.toArray(new PsdBlock[0]);
    }

    /**
     * Builds the base items.
     *
     * @param count The count.
     * @return The items.
     */
    public static ObjectList<PsdBlock> buildBaseItems(int count) {
        // Same layout as the other builders, but with two trailing resources, giving 12 items
        // instead of 11.
        ObjectList<PsdBlock> items = new ObjectList<>();
        items.addRange(buildCommonItems());
        items.addRange(ItemFactory.buildCommonItems(count));
        items.addItem(new BrightnessContrastResource());
        items.addItem(new AutoContrastResource());
        return items;
    }

    /**
     * Builds the common items.
     *
     * @return The items.
     */
    private static ObjectList<PsdBlock> buildCommonItems() {
        ObjectList<PsdBlock> items = new ObjectList<>();
        // This literal is the same one applyDefaults sets as the layer name; change both together
        // so the name item and the layer name agree.
        items.addItem(ItemFactory.createNameItem("Layer1"));
        // The layer type value here is 1; RectLayerFactory uses 3 or 2 for the same item.
        items.addItem(ItemFactory.createIntItem(1));
        return items;
    }

    /**
     * Applies the defaults.
     *
     * @param layer The layer.
     */
    private static void applyDefaults(PixelConverter layer) {
        // These four settings match the ones applyRectBounds writes for rectangle layers; keep the
        // two in step.
        layer.setFlags2(8);
        layer.setNameInternal("Layer1");
        // (byte) -1 has the bit pattern 0xFF, which is 255 when read unsigned, the largest opacity
        // a byte holds.
        layer.setOpacity((byte) -1);
        layer.setVisible(true);
    }

    /**
     * Applies the channel defaults.
     *
     * @param layer The layer.
     */
    private static void applyChannelDefaults(PixelConverter layer) {
        // Each channel gets one-byte buffers here. RectLayerFactory sizes the same buffers by
        // width times height.
        int size = 1;
        // Channel ids -1, 0, 1 and 2 follow the PSD layout: the transparency mask, then three
        // color channels. Each ChannelInfo gets its own two arrays, so none are shared.
        layer.setChannels(new ChannelInfo[]{new ChannelInfo((short) -1, new byte[size], new byte[size]),
                new ChannelInfo((short) 0, new byte[size], new byte[size]),
                new ChannelInfo((short) 1, new byte[size], new byte[size]),
                new ChannelInfo((short) 2, new byte[size], new byte[size])});
    }
}
