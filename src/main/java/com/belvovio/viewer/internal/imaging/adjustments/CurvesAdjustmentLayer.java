/*
 * Applies a curves adjustment by running each pixel's colour channels through byte lookup tables
 * built from the selected curve of a CurveResource found in the layer's blocks. Construction
 * rejects colour modes 0, 2 and 7, then loads the blocks and resolves the resource, and the
 * finally block disposes the layer if any of those steps throws. The resource's lookup-mode flag
 * is exposed both directly and inverted, through matching setters.
 */
package com.belvovio.viewer.internal.imaging.adjustments;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.ext.core.imaging.fileformats.psd.PsdFormatException;
import com.belvovio.viewer.internal.ext.core.imaging.internal.errors.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.CurveBase;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.CurveResource;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;

public class CurvesAdjustmentLayer extends PixelConverter {
    private CurveResource curvesResource;


    CurvesAdjustmentLayer(PsdHeader header, PsdBlock[] blocks) {
        super(header, null, blocks);
        // Cleared only after every step succeeds, so an exception from the mode check, loadBlocks
        // or resolveResources triggers dispose in the finally block.
        boolean performDispose = true;
        try {
            switch (header.getColorMode()) {
                case 0: // Bitmap
                case 2: // Indexed
                case 7: // Multichannel
                    throw new InvalidOperationException("Curves Adjustment layer not supported in the Bitmap, Indexed and Multichannel Color Modes");
            }

            loadBlocks(blocks);
            resolveResources(blocks);
            performDispose = false;
        }
        finally {
            if (performDispose)
                dispose();
        }
    }

    public static CurvesAdjustmentLayer create(PsdHeader header, PsdBlock[] blocks) {
        return new CurvesAdjustmentLayer(header, blocks);
    }


    public final boolean flushLayerInfo() {
        return this.curvesResource.isLookupMode();
    }


    public final void setEnabled(boolean value) {
        // Writing the same value again is skipped, so the resource is only touched on an actual
        // change.
        if (value == this.curvesResource.isLookupMode())
            return;
        this.curvesResource.setLookupMode(value);
    }

    public final boolean syncOrigin() {
        return !this.flushLayerInfo();
    }


    public final void setInverted(boolean value) {
        // Inverted true means lookup mode false, and the reverse.
        this.setEnabled(!value);
    }


    public final CurveBase getExtraInfo() {
        return this.curvesResource.getSelectedCurve();
    }


    @Override
    public ImageResult<int[], Rectangle2> transformRegion(final Rectangle2 reqRange, int[] pixels, Point2 resolutionFrom, Point2 resolutionTo) {
        // The tables are rebuilt from the selected curve on every call. Table 0 is the composite
        // curve and later tables are per-channel.
        final byte[][] curves = this.getCurveTables();

        if (curves.length == 0) {
            throw new PsdFormatException("Quantity of channels for Curves Map can not be 0");
        }
        // The buffer is sized from the curve's channel count, and only the first count - 1 entries
        // are remapped; with a count of 4, channels 0..2 use tables 1..3.
        int channels = this.getExtraInfo().getChannelCount();
        byte[] original = new byte[channels];

        for (int index = 0; index < pixels.length; index++) {
            byte[][] originalRef = {original};
            // encodeColor fills the channel buffer through the one-element reference array.
            encodeColor(pixels[index], originalRef);
            original = originalRef[0];
            for (int channel = 0; channel < channels - 1; channel++) {
                // curves[channel + 1] - because index 0 is for the master curve
                original[channel] = curves[channel + 1][original[channel] & 0xFF];
                // the composite curve is the first one
                original[channel] = curves[0][original[channel] & 0xFF];
            }
            // The original alpha byte from bits 24..31 is passed back in unchanged.
            pixels[index] = decodeColor(original, (byte) ((pixels[index] >> 24) & 0xFF));
        }
        return new ImageResult<int[], Rectangle2>(pixels, reqRange.copy()); //as there is no change in width/height, the same range is kept
    }


    private byte[][] getCurveTables() {
        return this.curvesResource.getSelectedCurve().buildLookupTables();
    }


    private void resolveResources(PsdBlock[] blocks) {
        for (PsdBlock block : blocks) {
            // If several blocks are CurveResource instances, the last one wins.
            if (block instanceof CurveResource) {
                this.curvesResource = (CurveResource) block;
            }
        }

        if (this.curvesResource == null)
            throw new InvalidOperationException("Can not create Curves Adjustment Layer without LevlResource");
    }
}
