/*
 * Supplies the type 6 (SBYTE) entry of TagFactoryRegistry: each create call returns a new
 * SignedByteArrayValue constructed from the given tag code.
 */
package com.belvovio.viewer.internal.layout4.internal.factories;

import com.belvovio.viewer.internal.layout4.internal.tagfactory.TagFactory;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.SignedByteArrayValue;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;

/**
 * Factory for creating tag with signed byte array.
 */
public class SignedByteArrayFactory implements TagFactory {

    @Override
    public TiffTag create(int tagCode) {
        return new SignedByteArrayValue(tagCode);
    }
}
