/*
 * Supplies the type 8 (SSHORT) entry of TagFactoryRegistry: each create call returns a new
 * ShortArrayValue constructed from the given tag code.
 */
package com.belvovio.viewer.internal.layout4.internal.factories;

import com.belvovio.viewer.internal.layout4.internal.tagfactory.TagFactory;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.ShortArrayValue;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;

/**
 * Factory for creating tag with signed short array.
 */
public class ShortArrayFactory implements TagFactory {

    @Override
    public TiffTag create(int tagCode) {
        return new ShortArrayValue(tagCode);
    }
}
