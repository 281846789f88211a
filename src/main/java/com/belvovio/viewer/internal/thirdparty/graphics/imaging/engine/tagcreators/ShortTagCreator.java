package com.belvovio.viewer.internal.thirdparty.graphics.imaging.engine.tagcreators;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.tiff.instancefactory.ITiffTagCreator;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffShortType;

/**
 * Creates {@link TiffShortType} values.
 */
public class ShortTagCreator implements ITiffTagCreator {

    /**
     * Creates the new TiffDataType value.
     *
     * @param tagId The tag id.
     * @return TiffDataType value of this type.
     */
    @Override
    public TiffDataType createInstance(int tagId) {
        // Returns a new TiffShortType on every call, keyed by tagId as given; this creator never
        // checks the id's range.
        return new TiffShortType(tagId);
    }
}
