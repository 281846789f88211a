/*
 * Maps an ExtensionKind value to the converter that reads extension data: PACKAGED gives a
 * DefaultStreamBytesConverter and XMP a SubBlockStreamConverter.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.gifcommon;

import com.belvovio.viewer.internal.core.imaging.ps.internal.conversion.DefaultStreamBytesConverter;
import com.belvovio.viewer.internal.core.imaging.ps.internal.conversion.StreamBytesConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.converters.SubBlockStreamConverter;

public final class DataDecoderFactory
{
    public static StreamBytesConverter createDecoder(int kindEnum)
    {
        StreamBytesConverter decoder = null;
        switch (kindEnum)
        {
            case ExtensionKind.PACKAGED:
                decoder = new DefaultStreamBytesConverter();
                break;
            case ExtensionKind.XMP:
                decoder =  new SubBlockStreamConverter();
                break;
            // Any other value leaves the result null, so callers must pass one of the two
            // constants.
            default:
                break;
        }
        return decoder;
    }

    private DataDecoderFactory()
    {
    }
}
