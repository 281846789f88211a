/*
 * Supplies the type 10 (SRATIONAL) entry of TagFactoryRegistry: each create call returns a new
 * SignedRationalArrayValue constructed from the given tag code.
 */
package com.belvovio.viewer.internal.layout4.internal.factories;

import com.belvovio.viewer.internal.layout4.internal.tagfactory.TagFactory;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.SignedRationalArrayValue;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;

/**
 * Factory for creating tag with signed rational array.
 */
public class SignedRationalArrayFactory implements TagFactory {

    @Override
    public TiffTag create(int tagCode) {
        return new SignedRationalArrayValue(tagCode);
    }
}
