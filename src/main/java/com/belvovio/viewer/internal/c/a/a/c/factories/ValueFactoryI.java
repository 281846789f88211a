/*
 * Implements TagValueFactory by passing the given integer to a new ShortArrayValue, so each create
 * call returns a fresh object.
 */
package com.belvovio.viewer.internal.c.a.a.c.factories;

import com.belvovio.viewer.internal.imaging.lib.engine.core.tags.TagValueFactory;
import com.belvovio.viewer.internal.tiff.tagvalues.ShortArrayValue;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;

public class ValueFactoryI implements TagValueFactory {
    @Override
    public final TiffTagValue create(int i) {
        return new ShortArrayValue(i);
    }

}
