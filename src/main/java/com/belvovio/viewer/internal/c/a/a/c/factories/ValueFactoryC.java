/*
 * Implements TagValueFactory by passing the given integer to a new DoubleTagValue, so each create
 * call returns a fresh object.
 */
package com.belvovio.viewer.internal.c.a.a.c.factories;

import com.belvovio.viewer.internal.imaging.lib.engine.core.tags.TagValueFactory;
import com.belvovio.viewer.internal.tiff.tagvalues.DoubleTagValue;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;

public class ValueFactoryC implements TagValueFactory {
    @Override
    public final TiffTagValue create(int i) {
        return new DoubleTagValue(i);
    }

}
