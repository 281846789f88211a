package com.belvovio.viewer.internal.thirdparty.graphics.imaging.engine.tagcreators;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.tiff.instancefactory.ITiffTagCreator;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffByteType;

/**
 * Creates {@link TiffByteType} values.
 */
public class ByteTagCreator implements ITiffTagCreator {

    /**
     * Creates the new TiffDataType value.
     *
     * @param tagId The tag id.
     * @return TiffDataType value of this type.
     */
    @Override
    public TiffDataType createInstance(int tagId) {
        // Returns a new TiffByteType on every call, keyed by tagId as given; this creator never
        // checks the id's range.
        return new TiffByteType(tagId);
    }
}
