/*
 * Restores a saved device-context state that the record selects. The TypeRecord's getType value is
 * passed to restoreState, and an empty holder is returned because restoring adds no bounds.
 * Records of any other type fail the cast.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.TypeRecord;

public class IndexSetHandler extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext state) {
        final TypeRecord typedRecord = (TypeRecord) record;
        state.restoreState(typedRecord.getType());
        return BoundsHolder.createEmpty();
    }
}
