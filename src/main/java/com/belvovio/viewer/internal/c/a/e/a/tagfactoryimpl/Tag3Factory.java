/*
 * Builds a new IntSegment for the given tag identifier; TagFactoryRegistry registers this factory
 * under data type code 3.
 */
package com.belvovio.viewer.internal.c.a.e.a.tagfactoryimpl;

import com.belvovio.viewer.internal.c.a.e.a.tagfactory.TagFactory;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.IntSegment;
import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;

public class Tag3Factory implements TagFactory {
    @Override
    public TiffDataType2 createTag(int tagId) {
        return new IntSegment(tagId);
    }
}
