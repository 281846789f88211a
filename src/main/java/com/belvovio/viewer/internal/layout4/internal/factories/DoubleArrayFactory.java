/*
 * Supplies the type 12 (DOUBLE) entry of TagFactoryRegistry: each create call returns a new
 * DoubleArrayValue for the given tag code, with no array set.
 */
package com.belvovio.viewer.internal.layout4.internal.factories;

import com.belvovio.viewer.internal.layout4.internal.tagfactory.TagFactory;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.DoubleArrayValue;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;

/**
 * Factory for creating tag with double array.
 */
public class DoubleArrayFactory implements TagFactory {

    @Override
    public TiffTag create(int tagCode) {
        return new DoubleArrayValue(tagCode);
    }
}
