/*
 * Supplies the type 4 (LONG) entry of TagFactoryRegistry: each create call returns a new LongEntry
 * for the given tag code, with no array set.
 */
package com.belvovio.viewer.internal.layout4.internal.factories;

import com.belvovio.viewer.internal.layout4.internal.tagfactory.TagFactory;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.LongEntry;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;

/**
 * Factory for creating tag with unsigned int array.
 */
public class LongEntryFactory implements TagFactory {

    @Override
    public TiffTag create(int tagCode) {
        return new LongEntry(tagCode);
    }
}
