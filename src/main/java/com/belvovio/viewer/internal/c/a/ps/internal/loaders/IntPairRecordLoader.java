/*
 * Decodes a tagged record into a ResolutionResource. After the key come three consecutive 4-byte
 * big-endian ints, and the second and third become the horizontal and vertical resolution.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.loaders;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.ResolutionResource;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.resources.StructureRecord;

public class IntPairRecordLoader extends RecordLoader {

    @Override
    public boolean canLoad(StreamContainer2 stream) {
        return matchesType(stream, 1383033964);
    }

    @Override
    public StructureRecord load(StreamContainer2 stream) {
        // The key is read before the three ints, so the skipped int is the first field after it.
        ClassIdentifier key = readKeyedHandle(stream, TypeHelper.typeOf(ResolutionResource.class), 1383033964);

        // The first value is read and skipped.
        BigEndianBytes.readIntBigEndian(PsdStreamHelper.readBytes(stream, 4), 0);
        // Reads must stay in stream order; swapping this line with the next would swap the two
        // axes. Values are stored as read, with no scaling.
        int horizontalResolution = BigEndianBytes.readIntBigEndian(PsdStreamHelper.readBytes(stream, 4), 0);
        int verticalResolution = BigEndianBytes.readIntBigEndian(PsdStreamHelper.readBytes(stream, 4), 0);

        ResolutionResource record = new ResolutionResource(key);
        record.setHorizontalResolution(horizontalResolution);
        record.setVerticalResolution(verticalResolution);

        return record;
    }

}
