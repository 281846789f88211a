/*
 * Supplies the type 7 (UNDEFINED) entry of TagFactoryRegistry: each create call returns a new
 * ByteArrayValue constructed from the given tag code.
 */
package com.belvovio.viewer.internal.layout4.internal.factories;

import com.belvovio.viewer.internal.layout4.internal.tagfactory.TagFactory;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.ByteArrayValue;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;

/**
 * Factory for creating tags with undefined value.
 */
public class ByteArrayFactory implements TagFactory {

    @Override
    public TiffTag create(int tagCode) {
        return new ByteArrayValue(tagCode);
    }
}
