/*
 * Supplies the type 3 (SHORT) entry of TagFactoryRegistry: each create call returns a new
 * UnsignedShortArrayValue constructed from the given tag code.
 */
package com.belvovio.viewer.internal.layout4.internal.factories;

import com.belvovio.viewer.internal.layout4.internal.tagfactory.TagFactory;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.UnsignedShortArrayValue;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;

/**
 * Factory for creating tag with unsigned short array.
 */
public class UnsignedShortArrayFactory implements TagFactory {

    @Override
    public TiffTag create(int tagCode) {
        return new UnsignedShortArrayValue(tagCode);
    }
}
