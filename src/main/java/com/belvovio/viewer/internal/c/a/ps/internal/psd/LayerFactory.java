/*
 * Builds PSD adjustment layers for a given header. Each public create method picks one build
 * method to put together an ordered ImageResource array, passes it to that layer type's static
 * create, and then runs writeLayerRecordHeader on the result before returning it. Every array
 * starts from the same parts: a TextResource "Layer1", a LayerSectionResource of 1, the eight
 * defaults from PsdDescriptorFactory.createLayerDefaults, and then one or two resources specific
 * to the layer type. The version argument becomes the value of the LayerIdResource inside those
 * defaults. Only the channel mixer and curves paths check the color mode.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd;

import com.belvovio.viewer.internal.shaded.imaging.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.psd.layer.Channel;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ShortResource;
import com.belvovio.viewer.internal.psd.adjustmentlayers.AdjustmentLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.BlackWhiteAdjustmentLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.BrightnessContrastAdjustmentLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.ChannelMixerAdjustmentLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.CmykChannelMixerLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.ColorBalanceAdjustmentLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.CurvesAdjustmentLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.ExposureAdjustmentLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.HueSaturationLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.InvertLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.LevelsLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.LookupTableLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.PhotoFilterLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.PosterizeLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.RgbChannelMixerLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.ThresholdLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.VibranceLayer;
import com.belvovio.viewer.internal.psd.resources.BlackAndWhiteResource;
import com.belvovio.viewer.internal.psd.resources.BrightnessContrastSettings;
import com.belvovio.viewer.internal.psd.resources.ColorBalanceResource;
import com.belvovio.viewer.internal.psd.resources.EmptyResource;
import com.belvovio.viewer.internal.psd.resources.ExposureResource;
import com.belvovio.viewer.internal.psd.resources.Hue2Resource;
import com.belvovio.viewer.internal.psd.resources.Int16PairResource;
import com.belvovio.viewer.internal.psd.resources.LevelResource;
import com.belvovio.viewer.internal.psd.resources.LevelsResource;
import com.belvovio.viewer.internal.psd.resources.MixerResource;
import com.belvovio.viewer.internal.psd.resources.PhotoFilterResource;
import com.belvovio.viewer.internal.psd.resources.SwitchableResource;
import com.belvovio.viewer.internal.psd.resources.VibranceResource;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.color.ColorProfileResource;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.StyleSheetResource;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.psdwriter.PsdHeader;
import com.belvovio.viewer.internal.shaded.imaging.ps.system.collections.generic.EntryIterable;

/**
 * Layer Factory, it creates the Layers classes, containing it’s list of Image Resources
 */
public class LayerFactory {

    /**
     * Uses createDefaultLayerList, so the resources end with Int16PairResource and then
     * BrightnessContrastSettings. Brightness and contrast are set on the created layer before
     * writeLayerRecordHeader, which changes neither value.
     */
    public static BrightnessContrastAdjustmentLayer createPixelLayer(PsdHeader header, int version, int brightness, int contrast) {
        BrightnessContrastAdjustmentLayer layer = BrightnessContrastAdjustmentLayer.create(header, createDefaultLayerList(version).toArray(new ImageResource[0]));
        layer.setBrightness(brightness);
        layer.setContrast(contrast);
        writeLayerRecordHeader(layer);
        return layer;
    }

    /**
     * Creates an InvertLayer. buildLevelFilters supplies its type-specific resource, an
     * EmptyResource, as the last array entry.
     */
    public static InvertLayer createLevelsLayer(PsdHeader header, int version) {
        InvertLayer layer = InvertLayer.create(header, buildLevelFilters(version));
        writeLayerRecordHeader(layer);
        return layer;
    }

    /**
     * Creates a BlackWhiteAdjustmentLayer whose last resource is the BlackAndWhiteResource from
     * buildEffectFilters.
     */
    public static BlackWhiteAdjustmentLayer createBrightnessLayer(PsdHeader header, int version) {
        BlackWhiteAdjustmentLayer layer = BlackWhiteAdjustmentLayer.create(header, buildEffectFilters(version));
        writeLayerRecordHeader(layer);
        return layer;
    }

    /**
     * Creates a CurvesAdjustmentLayer. The header also goes to the build method because the
     * SwitchableResource argument comes from its color mode, so an unsupported mode throws before
     * create is called.
     */
    public static CurvesAdjustmentLayer createShapeLayer(PsdHeader header, int version) {
        CurvesAdjustmentLayer layer = CurvesAdjustmentLayer.create(header, buildAdjustmentFilterForMode(version, header));
        writeLayerRecordHeader(layer);
        return layer;
    }

    /**
     * Returns the list itself, not an array; createPixelLayer converts it. With version 7 it holds
     * twelve items: the name text, the section value 1, eight defaults with layer id 7,
     * Int16PairResource and BrightnessContrastSettings.
     */
    public static EntryIterable<ImageResource> createDefaultLayerList(int version) {
        EntryIterable<ImageResource> list = new EntryIterable<ImageResource>();
        list.addRange(createBaseLayerList());
        list.addRange(PsdDescriptorFactory.createLayerDefaults(version));
        list.addItem(new Int16PairResource());
        list.addItem(new BrightnessContrastSettings());
        return list;
    }

    /**
     * The filters are built before the color mode is checked. Mode 3 gives an
     * RgbChannelMixerLayer, mode 4 a CmykChannelMixerLayer, and any other mode throws
     * ImageException. As a result the null initial value never reaches writeLayerRecordHeader.
     */
    public static ChannelMixerAdjustmentLayer createChannelMixerLayer(PsdHeader header, int version) {
        ImageResource[] filters = buildShapeFilters(version);
        ChannelMixerAdjustmentLayer layer = null;
        switch (header.getColorMode()) {
            case 3:
                layer = RgbChannelMixerLayer.create(header, filters);
                break;
            case 4:
                layer = CmykChannelMixerLayer.create(header, filters);
                break;
            default:
                throw new ImageException("Channel mixer layer can be created only with Rgb and Cmyk Color Modes");

        }

        writeLayerRecordHeader(layer);
        return layer;
    }

    /**
     * Creates an ExposureAdjustmentLayer whose last resource is an ExposureResource. Exposure,
     * offset and gamma correction are set in that order after create and before the record header
     * is written.
     */
    public static ExposureAdjustmentLayer createColorBalanceLayer(PsdHeader header, int version, float exposure, float offset, float gamma) {
        ExposureAdjustmentLayer layer = ExposureAdjustmentLayer.create(header, buildPatternFilters(version));
        layer.setExposure(exposure);
        layer.setOffset(offset);
        layer.setGammaCorrection(gamma);
        writeLayerRecordHeader(layer);
        return layer;
    }

    /**
     * Creates a PhotoFilterLayer whose last resource is the PhotoFilterResource added by
     * buildGradientFilters.
     */
    public static PhotoFilterLayer createHueSaturationLayer(PsdHeader header, int version) {
        PhotoFilterLayer layer = PhotoFilterLayer.create(header, buildGradientFilters(version));
        writeLayerRecordHeader(layer);
        return layer;
    }

    /**
     * Creates a HueSaturationLayer whose last resource is the Hue2Resource from
     * buildDefaultFilters.
     */
    public static HueSaturationLayer createGradientLayer(PsdHeader header, int version) {
        HueSaturationLayer layer = HueSaturationLayer.create(header, buildDefaultFilters(version));
        writeLayerRecordHeader(layer);
        return layer;
    }


    /**
     * Creates a VibranceLayer. The second argument to create is passed as null, and the resources
     * end with the VibranceResource from buildFillFilters.
     */
    public static VibranceLayer createSolidColorLayer(PsdHeader header, int version) {
        VibranceLayer layer = VibranceLayer.create(header, null, buildFillFilters(version));
        writeLayerRecordHeader(layer);
        return layer;
    }

    /**
     * Creates a ColorBalanceAdjustmentLayer whose last resource is the ColorBalanceResource from
     * buildTextFilters.
     */
    public static ColorBalanceAdjustmentLayer createGradientMapLayer(PsdHeader header, int version) {
        ColorBalanceAdjustmentLayer layer = ColorBalanceAdjustmentLayer.create(header, buildTextFilters(version));
        writeLayerRecordHeader(layer);
        return layer;
    }

    /**
     * Creates a LevelsLayer whose last resource is the LevelsResource from buildColorFilters.
     */
    public static LevelsLayer createThresholdLayer(PsdHeader header, int version) {
        LevelsLayer layer = LevelsLayer.create(header, buildColorFilters(version));
        writeLayerRecordHeader(layer);
        return layer;
    }

    /**
     * Creates a LookupTableLayer whose last resource is the StyleSheetResource from
     * buildSmartFilters.
     */
    public static LookupTableLayer createBrightnessContrastLayer(PsdHeader header, int version) {
        LookupTableLayer layer = LookupTableLayer.create(header, buildSmartFilters(version));
        writeLayerRecordHeader(layer);
        return layer;
    }

    /**
     * Creates a ThresholdLayer whose last resource is the ColorProfileResource from
     * buildAdjustmentFilters.
     */
    public static ThresholdLayer createVibranceLayer(PsdHeader header, int version) {
        ThresholdLayer layer = ThresholdLayer.create(header, buildAdjustmentFilters(version));
        writeLayerRecordHeader(layer);
        return layer;
    }

    /**
     * Creates a PosterizeLayer. Its array comes from buildVectorFilters, the only build method
     * that puts its type-specific resource first.
     */
    public static PosterizeLayer createExposureLayer(PsdHeader header, int version) {
        PosterizeLayer layer = PosterizeLayer.create(header, buildVectorFilters(version));
        writeLayerRecordHeader(layer);
        return layer;
    }

    /**
     * With version 3 the array has eleven entries: the "Layer1" text, the section value 1,
     * LayerIdResource 3, seven fixed defaults, and Hue2Resource as the last entry.
     */
    public static ImageResource[] buildDefaultFilters(int version) {
        EntryIterable<ImageResource> list = new EntryIterable<ImageResource>();
        list.addRange(createBaseLayerList());
        list.addRange(PsdDescriptorFactory.createLayerDefaults(version));
        list.addItem(new Hue2Resource());
        return list.toArray(new ImageResource[0]);
    }

    public static ImageResource[] buildFillFilters(int version) {
        EntryIterable<ImageResource> list = new EntryIterable<ImageResource>();
        list.addRange(createBaseLayerList());
        list.addRange(PsdDescriptorFactory.createLayerDefaults(version));
        list.addItem(new VibranceResource());
        return list.toArray(new ImageResource[0]);
    }

    static ImageResource[] buildTextFilters(int version) {
        EntryIterable<ImageResource> list = new EntryIterable<ImageResource>();
        list.addRange(createBaseLayerList());
        list.addRange(PsdDescriptorFactory.createLayerDefaults(version));
        list.add(new ColorBalanceResource());
        return list.toArray(new ImageResource[0]);
    }

    /**
     * Same layout as the other build methods, with MixerResource last. createChannelMixerLayer
     * uses this array for both the RGB and the CMYK mixer.
     */
    public static ImageResource[] buildShapeFilters(int version) {
        EntryIterable<ImageResource> list = new EntryIterable<ImageResource>();
        list.addRange(createBaseLayerList());
        list.addRange(PsdDescriptorFactory.createLayerDefaults(version));
        list.addItem(new MixerResource());
        return list.toArray(new ImageResource[0]);
    }

    public static ImageResource[] buildSmartFilters(int version) {
        EntryIterable<ImageResource> list = new EntryIterable<ImageResource>();
        list.addRange(createBaseLayerList());
        list.addRange(PsdDescriptorFactory.createLayerDefaults(version));
        list.addItem(new StyleSheetResource());
        return list.toArray(new ImageResource[0]);
    }

    public static ImageResource[] buildAdjustmentFilters(int version) {
        EntryIterable<ImageResource> list = new EntryIterable<ImageResource>();
        list.addRange(createBaseLayerList());
        list.addRange(PsdDescriptorFactory.createLayerDefaults(version));
        list.addItem(new ColorProfileResource());
        return list.toArray(new ImageResource[0]);
    }

    /**
     * LevelResource is added before the base list. Index 0 therefore holds it, the "Layer1" text
     * moves to index 1 and the defaults start at index 3. Changing this order changes the layout
     * that PosterizeLayer.create receives.
     */
    public static ImageResource[] buildVectorFilters(int version) {
        EntryIterable<ImageResource> list = new EntryIterable<ImageResource>();
        list.addItem(new LevelResource());
        list.addRange(createBaseLayerList());
        list.addRange(PsdDescriptorFactory.createLayerDefaults(version));
        return list.toArray(new ImageResource[0]);
    }

    /**
     * Turns the header's color mode into the SwitchableResource argument. Worked example: mode 3
     * gives 4, modes 1, 8 and 4 give 5, and mode 9 gives 3. Any of these yields eleven entries
     * with the SwitchableResource last.
     */
    public static ImageResource[] buildAdjustmentFilterForMode(int version, PsdHeader header) {
        EntryIterable<ImageResource> list = new EntryIterable<ImageResource>();
        list.addRange(createBaseLayerList());
        list.addRange(PsdDescriptorFactory.createLayerDefaults(version));

        // Every case that does not throw overwrites this initial value, so 0 never reaches
        // SwitchableResource.
        int id = 0;

        // the resource argument depends on the header's color mode
        switch (header.getColorMode()) {
            case 3:
                id = 4;
                break;
            case 1:
            case 8:
                id = 5;
                break;
            case 4:
                id = 5;
                break;
            case 9:
                id = 3;
                break;
            // Modes 0, 2 and 7 throw ImageException with a message naming those modes. Any mode
            // not listed, such as 5 or 6, falls to the default and throws
            // ArgumentOutOfRangeException instead, so callers can get either exception type.
            case 0:
            case 2:
            case 7:
                throw new ImageException("Curves Adjustment layer not supported in the Bitmap, Indexed and Multichannel Color Modes");

            default:
                throw new ArgumentOutOfRangeException("Unsupported Color Mode");
        }

        // Added only after the base list and the defaults are already in the list, so it is always
        // the last entry.
        list.addItem(new SwitchableResource(id));
        return list.toArray(new ImageResource[0]);
    }

    public static ImageResource[] buildGradientFilters(int version) {
        EntryIterable<ImageResource> list = new EntryIterable<ImageResource>();
        list.addRange(createBaseLayerList());
        list.addRange(PsdDescriptorFactory.createLayerDefaults(version));
        list.addItem(new PhotoFilterResource());
        return list.toArray(new ImageResource[0]);
    }

    public static ImageResource[] buildPatternFilters(int version) {
        EntryIterable<ImageResource> list = new EntryIterable<ImageResource>();
        list.addRange(createBaseLayerList());
        list.addRange(PsdDescriptorFactory.createLayerDefaults(version));
        list.addItem(new ExposureResource());
        return list.toArray(new ImageResource[0]);
    }

    public static ImageResource[] buildColorFilters(int version) {
        EntryIterable<ImageResource> list = new EntryIterable<ImageResource>();
        list.addRange(createBaseLayerList());
        list.addRange(PsdDescriptorFactory.createLayerDefaults(version));
        list.addItem(new LevelsResource());
        return list.toArray(new ImageResource[0]);
    }

    static ImageResource[] buildLevelFilters(int version) {
        EntryIterable<ImageResource> list = new EntryIterable<ImageResource>();
        list.addRange(createBaseLayerList());
        list.addRange(PsdDescriptorFactory.createLayerDefaults(version));
        list.add(new EmptyResource());
        return list.toArray(new ImageResource[0]);
    }

    static ImageResource[] buildEffectFilters(int version) {
        EntryIterable<ImageResource> list = new EntryIterable<ImageResource>();
        list.addRange(createBaseLayerList());
        list.addRange(PsdDescriptorFactory.createLayerDefaults(version));
        list.add(new BlackAndWhiteResource());
        return list.toArray(new ImageResource[0]);
    }

    /**
     * Builds new name and section resources on every call, so no two layer arrays share these
     * objects. The "Layer1" text here matches the name that writeLayerRecordHeader sets on the
     * layer record; changing only one of them makes the two differ.
     */
    private static EntryIterable<ImageResource> createBaseLayerList() {
        EntryIterable<ImageResource> layers = new EntryIterable<ImageResource>();
        layers.addItem(PsdDescriptorFactory.createUnicodeString("Layer1"));
        layers.addItem(PsdDescriptorFactory.createIntegerDescriptor(1));
        return layers;
    }

    /**
     * Every create method runs this once on the layer returned by the type's create. It sets flags
     * to 8, the name to "Layer1", opacity to (byte) 255 and visibility to true, then adds one
     * ShortResource. The (byte) 255 value is -1 as a signed Java byte but has all eight bits set.
     */
    private static void writeLayerRecordHeader(AdjustmentLayer layer) {
        layer.setFlags((byte) 8);
        layer.setName("Layer1");
        layer.setOpacity((byte) 255);
        layer.setVisible(true);

        // The ShortResource gets fill value 0xff, which is also -1 after the byte cast, and an
        // empty byte array, before it is added to the layer.
        ShortResource shortResource = new ShortResource();
        shortResource.setFillValue((byte) 0xff);
        shortResource.setBytes(new byte[0]);

        layer.addResource(shortResource);

    }

    private static void writeLayerChannels(AdjustmentLayer layer) {
        final int bitsPerPixel = 1;
        Channel a = Channel.create(new byte[bitsPerPixel], (short) 0, 1, 1, layer.getHeader());

        a.setChannelId((short) -1);
        Channel r = Channel.create(new byte[bitsPerPixel], (short) 0, 1, 1, layer.getHeader());
        r.setChannelId((short) 0);
        Channel g = Channel.create(new byte[bitsPerPixel], (short) 0, 1, 1, layer.getHeader());
        g.setChannelId((short) 1);
        Channel b = Channel.create(new byte[bitsPerPixel], (short) 0, 1, 1, layer.getHeader());
        b.setChannelId((short) 2);

        layer.setChannels(new Channel[]{a, r, g, b});
    }

}
