/*
 * Supplies the type 2 (ASCII) entry of TagFactoryRegistry: each create call returns a new
 * AsciiValue for the given tag code, with no text set.
 */
package com.belvovio.viewer.internal.layout4.internal.factories;

import com.belvovio.viewer.internal.layout4.internal.tagfactory.TagFactory;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.AsciiValue;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;

/**
 * Factory for creating tag with string contents.
 */
public class AsciiTagFactory implements TagFactory {

    @Override
    public TiffTag create(int tagCode) {
        return new AsciiValue(tagCode);
    }
}
