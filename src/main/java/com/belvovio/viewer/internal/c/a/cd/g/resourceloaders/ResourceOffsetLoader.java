/*
 * Decodes resource 1009 into a ScaleProperty: a 32-bit fixed-point ratio at offset 0 and a 16-bit
 * level at offset 4.
 */
package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.FixedPoint;
import com.belvovio.viewer.internal.psd.records.ScaleProperty;

public class ResourceOffsetLoader implements DecoderFactory {
    public final int getResourceId() {
        return 1009;
    }

    @Override
    public final ResourceBlock2 createDecoder(byte[] dataBytes) {
        // The mask widens the 32-bit word to a non-negative long, so a high bit set in the data
        // does not give FixedPoint a negative value.
        FixedPoint fixedPoint = new FixedPoint(ByteConverter2.toUInt32(dataBytes, 0) & 0xFFFFFFFFL);
        // The data needs at least 6 bytes, because this word occupies offsets 4 and 5.
        int parentResourceId = (int) (ByteConverter2.toUInt16(dataBytes, 4) & 0xffff);
        ScaleProperty scaleProperty = new ScaleProperty();
        scaleProperty.setRatio(fixedPoint.toDouble());
        scaleProperty.setLevel(parentResourceId);
        return scaleProperty;
    }
}
