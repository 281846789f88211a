/*
 * Hands region conversion to a caller-supplied CustomColorConverter. At setup, afterInitialize
 * requires that a converter was given and that the licensing gate allows its use. Either check can
 * throw from initialize, and then that call does not mark the converter initialized.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.components.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.licensing.PayloadReader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LicenseType;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RuntimeProvider;

public class CustomPixelConverter extends PixelConverter
{
    @Override
    protected void afterInitialize()
    {
        if (this.customConverter == null)
        {
            throw new ArgumentNullException("customColorConverter");
        }

        boolean isLicensed = false;

        if (this.customData != null)
        {
            isLicensed = PayloadReader.readValue(this.customData) != 0;
        }

        // Use is refused only when all three hold: no nonzero payload value, customMode 0, and a
        // default factory other than LicenseType.Licensed; any nonzero customMode skips the
        // factory check.
        if (!isLicensed && this.customMode == 0 && RuntimeProvider.getDefaultFactory() != LicenseType.Licensed)
        {
            throw new ArgumentNullException("customColorConverter", "The custom converter cannot be used in non-licensed mode.");
        }
    }

    @Override
    protected void convertRow(byte[] data, int dataOffset, int regionLeftBit, int regionWidth, int regionHeight, byte[] outputData, int outputDataOffset, int lineSize)
    {
        // The whole region goes through one call that carries both formats; lineSize is not
        // forwarded, so the custom converter lays out the output rows itself.
        this.customConverter.convert(this.sourceFormat, data, dataOffset, regionLeftBit, regionWidth, regionHeight, this.destinationFormat, outputData, outputDataOffset);
    }
}
