/*
 * Turns a clip record into a BoundsHolder built from its flags, offset, right edge and bottom
 * edge, passed to the constructor in that order. It does not touch the device context or the
 * graphics target.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.core.base.render.common.binaryrecords.ClipRecord;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.core.base.render.common.drawing.Graphics;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class PushClipOp extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics target, WmfDeviceContext state) {
        // The cast throws ClassCastException if any other record type is routed to this processor.
        ClipRecord clip = (ClipRecord) record;

        return new BoundsHolder(clip.getFlags(), clip.getOffset(), clip.getRightEdge(), clip.getBottomEdge());
    }
}
