/*
 * A TagFactory that ignores which tag number it gets and always returns a new TiffAsciiField built
 * with that number.
 */
package com.belvovio.viewer.internal.factory;

import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.fields.TiffAsciiField;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.tagfactory.TagFactory;

public class IndexedFactoryA implements TagFactory {

    @Override
    public TiffTag createTag(int tagType) {
        return new TiffAsciiField(tagType);
    }

}
