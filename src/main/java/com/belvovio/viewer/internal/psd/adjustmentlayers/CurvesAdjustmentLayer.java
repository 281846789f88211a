/*
 * Maps ARGB pixels through lookup tables taken from the current holder of a SwitchableResource
 * found in the layer's resources. The constructor rejects color modes 0, 2 and 7. It disposes the
 * layer before rethrowing any runtime exception raised during setup, including a missing resource.
 * applyAdjustment unpacks each pixel into a channel buffer, sends buffered channels through their
 * own table and then table 0, and repacks them with the pixel's original top byte.
 */
package com.belvovio.viewer.internal.psd.adjustmentlayers;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.LayerException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.resources.CurveResourceBase;
import com.belvovio.viewer.internal.psd.resources.SwitchableResource;
import com.belvovio.viewer.internal.c.a.ps.internal.headers.PsdHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class CurvesAdjustmentLayer extends AdjustmentLayer {
    
    private SwitchableResource curvesResource;
    
    CurvesAdjustmentLayer(PsdHeader psdHeader, ImageResource[] imageResources) {
        super(psdHeader, null, imageResources);

        try {
            switch (psdHeader.getColorMode()) {
                case 0:
                case 2:
                case 7:
                    throw new LayerException("Curves Adjustment layer not supported in the Bitmap, Indexed and Multichannel Color Modes");
                default:
                    this.setResources(imageResources);
                    this.resolveCurvesResource(imageResources);
                    break;
            }
        } catch (RuntimeException e) {
            // Disposing here covers both the unsupported-mode exception and the one
            // resolveCurvesResource throws when no resource matches.
            this.dispose();
            throw e;
        }
    }

    public static CurvesAdjustmentLayer create22(PsdHeader psdHeader, ImageResource[] imageResources) {
        return new CurvesAdjustmentLayer(psdHeader, imageResources);
    }

    public final CurveResourceBase getCurveData() {
        return this.curvesResource.getCurrentHolder();
    }


    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 bounds, int[] pixels, Point2 topLeft, Point2 bottomRight) {
        // Each color channel is mapped by its own curve, then by the composite curve at index 0
        byte[][] tables = getCurveTables();
        // The buffer length comes from the curve data's channel count, while the lookups use
        // tables 1 to count - 1 plus table 0, so the table array must be at least that long for
        // the lookups to stay in range.
        int tableLen = this.getCurveData().getChannelCount();
        byte[] table = new byte[tableLen];

        if (tables.length == 0) {
            throw new InvalidDataException("Quantity of channels for Curves Map can not be 0");
        }

        for (int i = 0; i < pixels.length; i++) {
            byte[][] t = new byte[][]{table};
            // writePixel receives the buffer in a holder and may replace it, so the buffer is read
            // back after each call.
            writePixel(pixels[i], t);
            table = t[0];

            // The last buffer entry is not mapped; if tables[1][100] is 120 and tables[0][120] is
            // 130, a first entry of 100 becomes 130.
            for (int j = 0; j < tableLen - 1; j++) {
                table[j] = tables[j + 1][table[j] & 0xFF];
                table[j] = tables[0][table[j] & 0xFF];
            }

            // The top byte of the source pixel is passed to readPixel unchanged.
            pixels[i] = readPixel(table, (byte)(pixels[i] >> 24 & 0xFF));
        }

        return new Pair<int[], Rectangle2>(pixels, bounds);
    }

    private byte[][] getCurveTables() {
        return this.curvesResource.getCurrentHolder().toLookupTables();
    }

    private void resolveCurvesResource(ImageResource[] resources) {
        for (ImageResource r : resources) {
            // The last SwitchableResource in the array wins.
            if (TypeHelper.isInstanceOf(r, SwitchableResource.class)) {
                this.curvesResource = (SwitchableResource) r;
            }
        }

        if (this.curvesResource == null) {
            throw new LayerException("Can not create Curves Adjustment Layer without LevlResource");
        }
    }
}
