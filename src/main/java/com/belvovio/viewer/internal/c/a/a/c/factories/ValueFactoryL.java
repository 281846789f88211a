/*
 * Implements TagValueFactory by passing the given integer to a new ByteTagValue; each create call
 * returns a fresh object.
 */
package com.belvovio.viewer.internal.c.a.a.c.factories;

import com.belvovio.viewer.internal.imaging.lib.engine.core.tags.TagValueFactory;
import com.belvovio.viewer.internal.tiff.tagvalues.ByteTagValue;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;

public class ValueFactoryL implements TagValueFactory {
    @Override
    public final TiffTagValue create(int i) {
        return new ByteTagValue(i);
    }

}
