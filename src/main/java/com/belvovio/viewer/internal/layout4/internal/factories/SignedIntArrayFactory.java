/*
 * Supplies the type 9 (SLONG) entry of TagFactoryRegistry: each create call returns a new
 * SignedIntArrayValue constructed from the given tag code.
 */
package com.belvovio.viewer.internal.layout4.internal.factories;

import com.belvovio.viewer.internal.layout4.internal.tagfactory.TagFactory;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.SignedIntArrayValue;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;

/**
 * Factory for creating tag with signed int array.
 */
public class SignedIntArrayFactory implements TagFactory {

    @Override
    public TiffTag create(int tagCode) {
        return new SignedIntArrayValue(tagCode);
    }
}
