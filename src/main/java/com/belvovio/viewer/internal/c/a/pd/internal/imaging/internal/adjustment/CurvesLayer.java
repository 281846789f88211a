package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources.CurvesRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.GifBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/**
 * The curves adjustment maps every channel of an image through its curves tables.<br> Curves adjustments do not support Bitmap, Indexed Color, and Multichannel color modes.<br>
 */
public class CurvesLayer extends AdjustmentLayer {

    // ===================================================================
    // Fields
    // ===================================================================

    // AdjustmentLayer curves resource.
    private GifBlock2 curvesResource;

    // ===================================================================
    // Constructors and Initializers
    // ===================================================================

    /**
     * Initializes a new instance of the class.
     *
     * @param header    The header.
     * @param resources The other resources.
     */
    CurvesLayer(PsdHeader header, RecordHeader[] resources) {
        super(header, null, resources);

        // Any exception in the block leaves success false, so the layer is disposed before the
        // exception propagates.
        boolean success = false;
        try {
            switch (header.getColorMode()) {
                case 0:
                case 2:
                case 7:
                    // Rejected before any records are loaded.
                    throw new ArgumentException2("Curves Adjustment layer not supported in the " + "Bitmap, Indexed and Multichannel Color Modes");
                default: {
                    loadRecords(resources);
                    findCurvesResource(resources);
                }
            }
            success = true;
        } finally {
            if (!success) {
                dispose();
            }
        }
    }

    public static CurvesLayer create(PsdHeader header, RecordHeader[] resources) {
        return new CurvesLayer(header, resources);
    }

    // ===================================================================
    // Getters and Setters
    // ===================================================================

    /**
     * Gets a value indicating whether this curves adjustment on luminosity mode. If the mode is false, then the curves adjustment is on RGB or CMYK channels mode.
     *
     * @return true if this performs the curves adjustment on luminosity mode; otherwise false.
     */
    public final boolean isLuminosityMode() {
        return curvesResource.isLuminosityMode();
    }

    /**
     * Sets a value indicating whether this curves adjustment on luminosity mode.
     *
     * @param value true if this performs the curves adjustment on luminosity channel; otherwise false.
     */
    public final void setLuminosityMode(boolean value) {
        // Skips the write when the mode is unchanged.
        if (value == curvesResource.isLuminosityMode()) {
            return;
        }

        curvesResource.setLuminosityMode(value);
    }

    /**
     * Gets a true value if RGB/CMYK channel is going to be adjusted in per-channel mode.
     *
     * @return true if this adjustments of RGB or CMYK will be performed per channel.
     */
    public final boolean isPerChannelMode() {
        // Always the inverse of luminosity mode; the two never disagree.
        return !isLuminosityMode();
    }

    /**
     * Sets a true value if RGB/CMYK channel is going to be adjusted in per-channel mode.
     *
     * @param value true if this adjustments of RGB or CMYK will be performed per channel.
     */
    public final void setPerChannelMode(boolean value) {
        setLuminosityMode(!value);
    }

    /**
     * Gets the structured data of the curves map.
     *
     * @return the channels map
     */
    public final CurvesRecord getCurvesData() {
        return curvesResource.getCurvesRecord();
    }

    // ===================================================================
    // Public Methods
    // ===================================================================

    @Override
    public ImagePair<int[], Rectangle2> processPixels(Rectangle2 layerBounds, int[] argb32Pixels, Point2 targetOffsetToLayerBounds, Point2 targetOffsetToPrintBounds) {
        final byte[][] tables = getCurveTables();

        // An empty table set is rejected before any pixel is touched.
        if (tables.length == 0) {
            throw new ColorSectionException("Quantity of channels for Curves Map can not be 0");
        }

        //mapping every channel through its own table and then the master table
        int channelCount = getCurvesData().getChannelCount();
        // One buffer is reused for every pixel. writeChannels fills three entries in mode 3 and
        // four in mode 4, so channelCount must cover that many.
        byte[] tempCorArr = new byte[channelCount];
        for (int i = 0; i < argb32Pixels.length; i++) {
            writeChannels(argb32Pixels[i], new byte[][]{tempCorArr});

            // Maps entries 0 to channelCount - 2. Table j + 1 is applied to entry j, then master
            // table 0, so tables must hold at least channelCount arrays. Example: with
            // channelCount 4, entries 0 to 2 use tables 1 to 3, and entry 3 keeps its written
            // value.
            for (int j = 0; j < channelCount - 1; j++) {
                // Masking with 0xff gives an index of 0 to 255, so each table needs 256 entries.
                tempCorArr[j] = tables[j + 1][tempCorArr[j] & 0xff];
                tempCorArr[j] = tables[0][tempCorArr[j] & 0xff];
            }
            // The original alpha from the top byte is passed back unchanged.
            argb32Pixels[i] = readPixel(tempCorArr, (byte) (argb32Pixels[i] >> 24 & 0xff));
        }
        return new ImagePair<int[], Rectangle2>(argb32Pixels, layerBounds.Clone());
    }

    // ===================================================================
    // Private Methods
    // ===================================================================

    private byte[][] getCurveTables() {
        return curvesResource.getCurvesRecord().getTables();
    }

    /**
     * If several curves records are present, the last one wins. The exception thrown when none is
     * found leads the constructor to dispose the layer.
     */
    private void findCurvesResource(RecordHeader[] blocks) {
        for (RecordHeader header : blocks) {
            if (header instanceof GifBlock2) {
                curvesResource = (GifBlock2) header;
            }
        }
        if (curvesResource == null) {
            throw new ArgumentException2("Can not create Curves Adjustment Layer without LevlResource");
        }
    }
}
