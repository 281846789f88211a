/*
 * Hands all pixel conversion to the custom color converter given at initialization. onInitialize
 * first requires that converter to be present and passes the license check. It runs from the base
 * initialize before the ready flag is set, so a throw here stops the converter from being marked
 * initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.interop.DataIdProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseState;

/**
 * Performs custom pixel conversion.
 */
public class CustomPixelConverter extends PixelConverterBase {

    @Override
    protected void onInitialize() {
        if (this.customConverter == null) {
            throw new ArgumentNullException("customColorConverter");
        } else {
            // dataId stays 0 when converterData is null, so without converter data the converter
            // can only be used when LicenseContext reports Licensed.
            int dataId = 0;
            if (this.converterData != null) {
                dataId = DataIdProvider.getDataId(this.converterData);
            }

            if (dataId == 0 && LicenseContext.getState() != LicenseState.Licensed) {
                throw new ArgumentNullException("customColorConverter", "The custom converter cannot be used in non-licensed mode.");
            }
        }
    }

    @Override
    protected void convertRow(byte[] data, int dataOffset, int bitCount, int width, int height, byte[] outputData, int outputDataOffset, int destLineSize) {
        // The whole rectangle goes through one call. targetFormat comes first and sourceFormat
        // after height, and destLineSize is not forwarded.
        this.customConverter.convert(this.targetFormat, data, dataOffset, bitCount, width, height, this.sourceFormat, outputData, outputDataOffset);
    }
}
