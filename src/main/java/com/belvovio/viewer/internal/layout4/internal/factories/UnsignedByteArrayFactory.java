/*
 * Supplies the type 1 (BYTE) entry of TagFactoryRegistry: each create call returns a new
 * UnsignedByteArrayValue for the given tag code, with no array set.
 */
package com.belvovio.viewer.internal.layout4.internal.factories;

import com.belvovio.viewer.internal.layout4.internal.tagfactory.TagFactory;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.UnsignedByteArrayValue;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;

/**
 * Factory for creating tag with unsigned byte array.
 */
public class UnsignedByteArrayFactory implements TagFactory {

    @Override
    public TiffTag create(int tagCode) {
        return new UnsignedByteArrayValue(tagCode);
    }
}
