/*
 * Builds a new Tag6Value for the given tag identifier; TagFactoryRegistry registers this factory
 * under data type code 6.
 */
package com.belvovio.viewer.internal.c.a.e.a.tagfactoryimpl;

import com.belvovio.viewer.internal.c.a.e.a.tagfactory.TagFactory;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.Tag6Value;
import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;

public class Tag6Factory implements TagFactory {
    @Override
    public TiffDataType2 createTag(int tagId) {
        return new Tag6Value(tagId);
    }
}
