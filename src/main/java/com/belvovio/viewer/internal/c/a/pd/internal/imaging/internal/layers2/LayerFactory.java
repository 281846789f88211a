/*
 * Builds adjustment layers with default record lists, names, opacity and placeholder channels.
 * Each public create method assembles a record array from three parts, in order. First come two
 * leading records from buildDefaultComponents: a text record "Layer1" and an index record of 1.
 * Next come the eight shared records from ItemFactory.buildDefaultList for the given layer id, and
 * last the one or two records specific to the adjustment type. The array goes to the layer's
 * constructor or static create method, and then applyDefaultSettings and addDefaultChannels run on
 * the new layer. Color mode checks in createChannelMixerLayer and buildColorModeComponents throw
 * for unsupported headers before any layer settings are applied.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.AdjustmentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.BrightnessContrastLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.ByteOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.ChannelMixerLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.CmykMixerLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.ColorBalanceLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.ColorConverterOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.CurvesLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.ExposureAdjustmentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.HueSaturationAdjustmentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.InvertAdjustmentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.LevelsAdjustmentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.PixelOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.BlackAndWhiteResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.BlockImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.BmpBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ColorBalanceRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ContrastResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.EmptyResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.GifBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LevelsResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.MixerResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.PackedValuesResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.PhflResourceV2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public final class LayerFactory {
    private LayerFactory() {
    }

    /**
     * Returns a BrightnessContrastLayer built from buildBaseComponents. Brightness and contrast
     * are stored before the shared defaults, and applyDefaultSettings sets neither of those two
     * values.
     */
    public static BrightnessContrastLayer createSizedLayer(PsdHeader header, int defaultLayerId, int brightness, int contrast) {
        BrightnessContrastLayer layer = BrightnessContrastLayer.create(header, buildBaseComponents(defaultLayerId).toArray(new RecordHeader[0]));
        layer.setBrightness(brightness);
        layer.setContrast(contrast);
        applyDefaultSettings(layer);
        addDefaultChannels(layer);
        return layer;
    }

    /**
     * Returns an InvertAdjustmentLayer whose list ends in an EmptyResource after the shared
     * records, 11 records in all.
     */
    public static InvertAdjustmentLayer createDefaultLayer(PsdHeader header, int defaultLayerId) {
        final RecordHeader[] list = LayerFactory.buildLabComponents(defaultLayerId);
        InvertAdjustmentLayer layer = new InvertAdjustmentLayer(header, list);
        applyDefaultSettings(layer);
        addDefaultChannels(layer);
        return layer;
    }

    /**
     * Returns a ByteOperation built from the mask list, which ends in a BlackAndWhiteResource.
     */
    public static ByteOperation createPixelLayer(PsdHeader header, int defaultLayerId) {
        RecordHeader[] list = buildMaskComponents(defaultLayerId);
        ByteOperation layer = new ByteOperation(header, list);
        applyDefaultSettings(layer);
        addDefaultChannels(layer);
        return layer;
    }

    /**
     * Returns a CurvesLayer whose records end in a GifBlock2 sized by the header's color mode. An
     * unsupported mode throws inside buildColorModeComponents, before CurvesLayer.create is
     * reached.
     */
    public static CurvesLayer createShapeLayer(PsdHeader header, int defaultLayerId) {
        CurvesLayer layer = CurvesLayer.create(header, buildColorModeComponents(defaultLayerId, header));
        applyDefaultSettings(layer);
        addDefaultChannels(layer);
        return layer;
    }

    /**
     * Unlike the build methods below, returns the ItemList itself rather than an array. It appends
     * two records, PackedValuesResource and then ContrastResource, giving 2 + 8 + 2 = 12 records.
     */
    public static ItemList<RecordHeader> buildBaseComponents(int defaultLayerId) {
        ItemList<RecordHeader> itemList = new ItemList<RecordHeader>();
        itemList.addRange(buildDefaultComponents());
        itemList.addRange(ItemFactory.buildDefaultList(defaultLayerId));
        itemList.addItem(new PackedValuesResource());
        itemList.addItem(new ContrastResource());
        return itemList;
    }

    public static ChannelMixerLayer createChannelMixerLayer(PsdHeader header, int defaultLayerId) {
        // The record list is built before the color mode is checked, so for an unsupported mode it
        // is simply dropped when the exception is thrown.
        RecordHeader[] list = buildGrayComponents(defaultLayerId);
        ChannelMixerLayer layer;
        // Mode 3 yields a ColorConverterOperation and mode 4 a CmykMixerLayer. Both are held as
        // ChannelMixerLayer, so the shared defaults below apply to either one.
        switch (header.getColorMode()) {
            case 3: // RGB
                layer = ColorConverterOperation.create(header, list);
                break;
            case 4: // CMYK
                layer = CmykMixerLayer.create(header, list);
                break;
            default:
                throw new ArgumentException2("Channel mixer layer can be created only with Rgb and Cmyk Color Modes");
        }
        applyDefaultSettings(layer);
        addDefaultChannels(layer);
        return layer;
    }

    /**
     * Returns an ExposureAdjustmentLayer built from the list ending in BmpBlock. Exposure, offset
     * and gamma correction are set before the shared defaults, which touch none of them.
     */
    public static ExposureAdjustmentLayer createHueSaturationLayer(PsdHeader header, int defaultLayerId, float exposure, float offset, float gammaCorrection) {
        ExposureAdjustmentLayer layer = ExposureAdjustmentLayer.create(header, buildRgbComponents(defaultLayerId));
        layer.setExposure(exposure);
        layer.setOffset(offset);
        layer.setGammaCorrection(gammaCorrection);
        applyDefaultSettings(layer);
        addDefaultChannels(layer);
        return layer;
    }

    /**
     * Returns a PixelOperation whose records end in PhflResourceV2.
     */
    public static PixelOperation createLevelsLayer(PsdHeader header, int defaultLayerId) {
        PixelOperation layer = PixelOperation.create(header, buildIndexedComponents(defaultLayerId));
        applyDefaultSettings(layer);
        addDefaultChannels(layer);
        return layer;
    }

    /**
     * Returns a HueSaturationAdjustmentLayer whose records end in BlockImage.
     */
    public static HueSaturationAdjustmentLayer createExposureLayer(PsdHeader header, int defaultLayerId) {
        HueSaturationAdjustmentLayer layer = HueSaturationAdjustmentLayer.create(header, buildBitmapComponents(defaultLayerId));
        applyDefaultSettings(layer);
        addDefaultChannels(layer);
        return layer;
    }

    /**
     * Returns a ColorBalanceLayer constructed directly from records ending in ColorBalanceRecord.
     */
    public static ColorBalanceLayer createBrightnessLayer(PsdHeader header, int defaultLayerId) {
        RecordHeader[] list = buildChannelComponents(defaultLayerId);
        ColorBalanceLayer layer = new ColorBalanceLayer(header, list);
        applyDefaultSettings(layer);
        addDefaultChannels(layer);
        return layer;
    }

    /**
     * Returns a LevelsAdjustmentLayer whose records end in LevelsResource.
     */
    public static LevelsAdjustmentLayer createThresholdLayer(PsdHeader header, int defaultLayerId) {
        LevelsAdjustmentLayer layer = LevelsAdjustmentLayer.create(header, buildCmykComponents(defaultLayerId));
        applyDefaultSettings(layer);
        addDefaultChannels(layer);
        return layer;
    }

    /**
     * The build methods from here to buildMaskComponents share one shape and differ only in their
     * final record. Each array holds 11 entries: two leading records, eight shared ones and the
     * final one. The layer id always sits in the LayerIdResource at index 2, right after the text
     * and index records.
     */
    public static RecordHeader[] buildBitmapComponents(int defaultLayerId) {
        ItemList<RecordHeader> itemList = new ItemList<RecordHeader>();
        itemList.addRange(buildDefaultComponents());
        itemList.addRange(ItemFactory.buildDefaultList(defaultLayerId));
        itemList.addItem(new BlockImage());
        return itemList.toArray(new RecordHeader[0]);
    }

    public static RecordHeader[] buildChannelComponents(int defaultLayerId) {
        ItemList<RecordHeader> itemList = new ItemList<RecordHeader>();
        itemList.addRange(buildDefaultComponents());
        itemList.addRange(ItemFactory.buildDefaultList(defaultLayerId));
        itemList.addItem(new ColorBalanceRecord());
        return itemList.toArray(new RecordHeader[0]);
    }

    public static RecordHeader[] buildGrayComponents(int defaultLayerId) {
        ItemList<RecordHeader> itemList = new ItemList<RecordHeader>();
        itemList.addRange(buildDefaultComponents());
        itemList.addRange(ItemFactory.buildDefaultList(defaultLayerId));
        itemList.addItem(new MixerResource());
        return itemList.toArray(new RecordHeader[0]);
    }

    public static RecordHeader[] buildIndexedComponents(int defaultLayerId) {
        ItemList<RecordHeader> itemList = new ItemList<RecordHeader>();
        itemList.addRange(buildDefaultComponents());
        itemList.addRange(ItemFactory.buildDefaultList(defaultLayerId));
        itemList.addItem(new PhflResourceV2());
        return itemList.toArray(new RecordHeader[0]);
    }

    public static RecordHeader[] buildRgbComponents(int defaultLayerId) {
        ItemList<RecordHeader> itemList = new ItemList<RecordHeader>();
        itemList.addRange(buildDefaultComponents());
        itemList.addRange(ItemFactory.buildDefaultList(defaultLayerId));
        itemList.addItem(new BmpBlock());
        return itemList.toArray(new RecordHeader[0]);
    }

    public static RecordHeader[] buildCmykComponents(int defaultLayerId) {
        ItemList<RecordHeader> itemList = new ItemList<RecordHeader>();
        itemList.addRange(buildDefaultComponents());
        itemList.addRange(ItemFactory.buildDefaultList(defaultLayerId));
        itemList.addItem(new LevelsResource());
        return itemList.toArray(new RecordHeader[0]);
    }

    public static RecordHeader[] buildLabComponents(int defaultLayerId) {
        ItemList<RecordHeader> itemList = new ItemList<RecordHeader>();
        itemList.addRange(buildDefaultComponents());
        itemList.addRange(ItemFactory.buildDefaultList(defaultLayerId));
        itemList.addItem(new EmptyResource());
        return itemList.toArray(new RecordHeader[0]);
    }

    public static RecordHeader[] buildMaskComponents(int defaultLayerId) {
        ItemList<RecordHeader> itemList = new ItemList<RecordHeader>();
        itemList.addRange(buildDefaultComponents());
        itemList.addRange(ItemFactory.buildDefaultList(defaultLayerId));
        itemList.addItem(new BlackAndWhiteResource());
        return itemList.toArray(new RecordHeader[0]);
    }

    /**
     * The color mode picks the channel count given to GifBlock2: modes 1, 4 and 8 give 5, mode 3
     * gives 4 and mode 9 gives 3. Modes 0, 2 and 7 throw ArgumentException2, and any other value
     * throws ArgumentOutOfRangeException, so callers can see either exception type. For a header
     * in mode 3 the result is the ten leading records followed by GifBlock2(4).
     */
    public static RecordHeader[] buildColorModeComponents(int defaultLayerId, PsdHeader header) {
        ItemList<RecordHeader> itemList = new ItemList<RecordHeader>();
        itemList.addRange(buildDefaultComponents());
        itemList.addRange(ItemFactory.buildDefaultList(defaultLayerId));
        // The starting 0 never reaches GifBlock2, since every path through the switch either
        // assigns a count or throws.
        int channelCount = 0;
        switch (header.getColorMode()) {
            case 0:
            case 2:
            case 7:
                // Bitmap, Indexed and Multichannel
                throw new ArgumentException2("Curves Adjustment layer not supported in the Bitmap, Indexed and Multichannel Color Modes");

            case 1:
            case 4:
            case 8:
                channelCount = 5;
                break;
            case 3:
                channelCount = 4;
                break;
            case 9:
                channelCount = 3;
                break;
            default:
                throw new ArgumentOutOfRangeException("Unsupported Color Mode");
        }

        itemList.addItem(new GifBlock2(channelCount));
        return itemList.toArray(new RecordHeader[0]);
    }

    /**
     * The text record's "Layer1" matches the name that applyDefaultSettings gives the layer, so
     * changing one literal without the other makes the record and the layer name disagree. The
     * index record here is 1, whereas ImageLayerFactory uses 2 or 3.
     */
    private static ItemList<RecordHeader> buildDefaultComponents() {
        ItemList<RecordHeader> itemList = new ItemList<RecordHeader>();
        itemList.addItem(ItemFactory.createTextItem("Layer1"));
        itemList.addItem(ItemFactory.createIndexItem(1));
        return itemList;
    }

    /**
     * Sets bit depth 8, the name, full fill opacity and visibility, but no position or size,
     * unlike ImageLayerFactory.initImageLayer. (byte) 255 is held as -1 in a signed byte and reads
     * as 255 unsigned.
     */
    private static void applyDefaultSettings(AdjustmentLayer layer) {
        layer.setBitDepth((byte) 8);
        layer.setName("Layer1");
        layer.setFillOpacity((byte) 255);
        layer.setVisible(true);
    }

    /**
     * Gives the layer four channels with ids -1, 0, 1 and 2, each holding two one-byte arrays
     * whatever the layer's size. ImageLayerFactory instead sizes these buffers as width times
     * height.
     */
    private static void addDefaultChannels(AdjustmentLayer layer) {
        layer.setChannels(new ChannelData[]{
                new ChannelData((short) -1, new byte[1], new byte[1]),
                new ChannelData((short) 0, new byte[1], new byte[1]),
                new ChannelData((short) 1, new byte[1], new byte[1]),
                new ChannelData((short) 2, new byte[1], new byte[1]),
        });
    }
}
