/*
 * A TagFactory that creates a new TiffSignedRationalField for each call, keeping the given tag
 * number as it is.
 */
package com.belvovio.viewer.internal.factory;

import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.fields.TiffSignedRationalField;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.tagfactory.TagFactory;

public class IndexedFactoryK implements TagFactory {

    @Override
    public TiffTag createTag(int tagType) {
        return new TiffSignedRationalField(tagType);
    }

}
