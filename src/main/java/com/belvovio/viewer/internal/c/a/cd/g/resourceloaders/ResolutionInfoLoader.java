/*
 * Decodes resource 1005 from a 16-byte record: an unsigned 32-bit value wrapped in FixedPoint and
 * two 16-bit values, then the same pattern again. Shorter input throws a ResourceException
 * carrying the still-empty block, and bytes past offset 16 are ignored.
 */
package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.ResourceException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.FixedPoint;
import com.belvovio.viewer.internal.psd.records.ResolutionInfoBlock;

/**
 * Loads the resource with the specified ID.
 */
public class ResolutionInfoLoader implements DecoderFactory {
    /**
     * Gets the ID of the resource, handled by this loader.
     */
    public int getId() {
        return 1005;
    }

    /**
     * Creates the resource from the specified data bytes.
     *
     * @param dataBytes The resource data bytes.
     */
    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        ResolutionInfoBlock resource = new ResolutionInfoBlock();
        // The last read is the 16-bit value at offset 14, which ends at byte 16, so 16 is the
        // exact minimum.
        if (dataBytes.length < 16) {
            throw new ResourceException("The ResolutionInfo resource data is corrupted.", resource);
        }

        // The unsigned 32-bit value is boxed as a Long and converted through TypeHelper.castTo
        // before FixedPoint wraps it; offset 8 is handled the same way.
        resource.setFirst(new FixedPoint(TypeHelper.castTo(Long.valueOf(ByteConverter2.toUInt32(dataBytes, 0)), 10)));
        resource.setValue1((int)ByteConverter2.toInt16(dataBytes, 4));
        // Setters follow byte order, not name order: offset 6 goes to value3 and offset 12 to
        // value2.
        resource.setValue3(ByteConverter2.toInt16(dataBytes, 6));
        resource.setSecond(new FixedPoint(TypeHelper.castTo(Long.valueOf(ByteConverter2.toUInt32(dataBytes, 8)), 10)));
        resource.setValue2(ByteConverter2.toInt16(dataBytes, 12));
        resource.setValue4(ByteConverter2.toInt16(dataBytes, 14));
        return resource;
    }

}
