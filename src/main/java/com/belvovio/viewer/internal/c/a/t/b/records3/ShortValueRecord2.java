/*
 * Base for records that carry one 16-bit parameter: read stores it, and subclasses pass it to a
 * renderer setting during playback.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;

import java.io.IOException;

/**
 * The primitive WMF record with a "short int" parameter.
 */
abstract class ShortValueRecord2 extends WmfRecord {

    short value;

    @Override
    public void read(byte[] parms, int pos, int parameterCount2) throws ImageException2, IOException {
        // Only the short at pos is read; the parameter count is not used.
        value = BinaryUtils.readShort(parms, pos);
    }
}
