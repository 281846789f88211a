/*
 * Decodes a ViewportRecord from 16 bytes: two 32-bit extents, then four 16-bit scale values, the X
 * and Y numerators followed by the X and Y denominators.
 */
package com.belvovio.viewer.internal.serialization.records2;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ViewportRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class MetricsCodec {

    /// <returns>Instance of ViewportRecord</returns>
    public static ViewportRecord readMetrics(InputStreamReader2 stream){
        ViewportRecord data = new ViewportRecord();

        data.setExtentX(stream.readInt32());
        data.setExtentY(stream.readInt32());
        // The scale fields are 16-bit, unlike the 32-bit extents before them.
        data.setScaleNumX(stream.readInt16());
        data.setScaleNumY(stream.readInt16());
        data.setScaleDenX(stream.readInt16());
        data.setScaleDenY(stream.readInt16());

        return data;
    }

}
