/*
 * Supplies the type 5 (RATIONAL) entry of TagFactoryRegistry: each create call returns a new
 * RationalArrayValue constructed from the given tag code.
 */
package com.belvovio.viewer.internal.layout4.internal.factories;

import com.belvovio.viewer.internal.layout4.internal.tagfactory.TagFactory;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.RationalArrayValue;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;

/**
 * Factory for creating tag with rational array.
 */
public class RationalArrayFactory implements TagFactory {

    @Override
    public TiffTag create(int tagCode) {
        return new RationalArrayValue(tagCode);
    }
}
