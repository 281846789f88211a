/*
 * Builds a new SByteArrayValue from the given count on every create call, returned as
 * TiffDataType2 so callers need only the RecordHandlerFactory interface.
 */
package com.belvovio.viewer.internal.bundled.vendor.engine.core.factories;

import com.belvovio.viewer.internal.core.engine.shared.formats.datatyperegistry.RecordHandlerFactory;
import com.belvovio.viewer.internal.tiff.values.SByteArrayValue;
import com.belvovio.viewer.internal.tiff5.TiffDataType2;

public class SByteArrayValueFactory implements RecordHandlerFactory {
    @Override
    public final TiffDataType2 create(int count) {
        return new SByteArrayValue(count);
    }
}
