/*
 * Implements TagValueFactory by passing the given integer to a new SignedByteArrayValue, so each
 * create call returns a fresh object.
 */
package com.belvovio.viewer.internal.c.a.a.c.factories;

import com.belvovio.viewer.internal.imaging.lib.engine.core.tags.TagValueFactory;
import com.belvovio.viewer.internal.tiff.tagvalues.SignedByteArrayValue;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;

public class ValueFactoryD implements TagValueFactory {
    @Override
    public final TiffTagValue create(int i) {
        return new SignedByteArrayValue(i);
    }

}
