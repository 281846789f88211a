/*
 * Builds an empty FloatArrayTagValue for the given tag identifier; TagFactoryRegistry registers
 * this factory under data type code 11.
 */
package com.belvovio.viewer.internal.c.a.e.a.tagfactoryimpl;

import com.belvovio.viewer.internal.c.a.e.a.tagfactory.TagFactory;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.FloatArrayTagValue;
import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;

public class FloatArrayTagFactory implements TagFactory {
    @Override
    public TiffDataType2 createTag(int tagId) {
        return new FloatArrayTagValue(tagId);
    }
}
