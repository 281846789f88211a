/*
 * Chooses an adjustment-layer implementation for a layer from its records and its header. Records
 * are scanned in order, and for each record the resource types are tried in a fixed sequence. The
 * first match returns, handing the header and the whole record array to the chosen layer's factory
 * method or constructor, so one matching record decides the result. When no record matches,
 * including for an empty array, the method returns null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.AdjustmentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.BrightnessContrastLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.ByteOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.CmykMixerLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.ColorBalanceLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.ColorConverterOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.CurvesLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.ExposureAdjustmentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.HueSaturationAdjustmentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.InvertAdjustmentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.LevelsAdjustmentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.PixelOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.BlackAndWhiteResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.BlockImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.BmpBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ColorBalanceRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.EmptyResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.GifBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LevelsResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.MixerResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.PackedValuesResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.PhflResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.TypeHelper;

public final class OperationFactory {

    private OperationFactory() {
    }

    /**
     * Callers must handle a null result; only the record's type steers the choice, and the chosen
     * layer gets every record, not just the matching one.
     */
    public static AdjustmentLayer create(PsdHeader header, RecordHeader[] records) {
        for (RecordHeader record : records) {
            // Any match ends the scan, so records later in the array are never looked at.
            if (TypeHelper.isInstanceOf(record, PackedValuesResource.class)) {
                return BrightnessContrastLayer.create(header, records);
            }

            if (TypeHelper.isInstanceOf(record, MixerResource.class)) {
                // Only colour modes 3 and 4 yield a layer here; in any other mode the same record
                // goes on through the remaining type checks and, failing those, the scan moves to
                // the next record.
                switch (header.getColorMode()) {
                    case 3:
                        return ColorConverterOperation.create(header, records);

                    case 4:
                        return CmykMixerLayer.create(header, records);
                }
            }

            if (TypeHelper.isInstanceOf(record, BmpBlock.class)) {
                return ExposureAdjustmentLayer.create(header, records);
            }

            if (TypeHelper.isInstanceOf(record, PhflResource.class)) {
                return PixelOperation.create(header, records);
            }

            if (TypeHelper.isInstanceOf(record, BlockImage.class)) {
                return HueSaturationAdjustmentLayer.create(header, records);
            }

            if (TypeHelper.isInstanceOf(record, ColorBalanceRecord.class)) {
                return new ColorBalanceLayer(header, records);
            }

            if (TypeHelper.isInstanceOf(record, LevelsResource.class)) {
                return LevelsAdjustmentLayer.create(header, records);
            }

            if (TypeHelper.isInstanceOf(record, GifBlock2.class)) {
                return CurvesLayer.create(header, records);
            }

            if (TypeHelper.isInstanceOf(record, EmptyResource.class)) {
                return new InvertAdjustmentLayer(header, records);
            }

            if (TypeHelper.isInstanceOf(record, BlackAndWhiteResource.class)) {
                return new ByteOperation(header, records);
            }
        }

        // Reached only when no record matched any checked type or mode.
        return null;
    }
}
