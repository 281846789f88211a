/*
 * Reads a 32-bit unsigned fixed-point value at offset 0 and a 16-bit unsigned mode at offset 4. It
 * stores the value as a double fraction and the mode in a tolerance record.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

/**
 * Loads a fixed-point value followed by a mode.
 */
public class ResolutionLoader implements ImageDecoderFactory {
    @Override
    public final int getChannelCount() {
        return 1009;
    }

    @Override
    public final com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.ImageResource decode(byte[] data) {
        com.belvovio.viewer.internal.core.render.ps.psd.image.records.FixedPoint fixedPoint = new com.belvovio.viewer.internal.core.render.ps.psd.image.records.FixedPoint(BigEndianBytes.readUnsignedInt(data, 0));
        int mode = BigEndianBytes.readUnsignedShort(data, 4);
        com.belvovio.viewer.internal.core.render.ps.psd.image.records.ToleranceRecord record = new com.belvovio.viewer.internal.core.render.ps.psd.image.records.ToleranceRecord();
        record.setFraction(fixedPoint.toDouble());
        record.setMode(mode);
        return record;
    }
}
