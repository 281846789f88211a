/*
 * Reads the index from an index-value record and passes it to the device context's selectObject,
 * so later records processed against the same context see that selection. It returns an empty
 * BoundsHolder.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.IndexValueRecord;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.core.base.render.common.drawing.Graphics;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class SetFontOp extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics target, WmfDeviceContext state) {
        // Only getIndex is read from the record; the cast fails for any other record type.
        IndexValueRecord index = (IndexValueRecord) record;

        state.selectObject(index.getIndex());

        return BoundsHolder.createEmpty();
    }
}
