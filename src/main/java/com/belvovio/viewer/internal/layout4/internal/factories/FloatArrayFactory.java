/*
 * Supplies the type 11 (FLOAT) entry of TagFactoryRegistry: each create call returns a new
 * FloatArrayValue for the given tag code, with no array set.
 */
package com.belvovio.viewer.internal.layout4.internal.factories;

import com.belvovio.viewer.internal.layout4.internal.tagfactory.TagFactory;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.FloatArrayValue;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;

/**
 * Factory for creating tag with float array.
 */
public class FloatArrayFactory implements TagFactory {

    @Override
    public TiffTag create(int tagCode) {
        return new FloatArrayValue(tagCode);
    }
}
