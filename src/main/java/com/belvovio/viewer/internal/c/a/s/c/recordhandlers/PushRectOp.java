/*
 * Turns a bounds record into a BoundsHolder built from its flags, offset, extra and count values,
 * passed to the constructor in that order. It leaves the device context and the graphics target
 * untouched.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.core.base.render.common.binaryrecords.BoundsRecord;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.core.base.render.common.drawing.Graphics;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class PushRectOp extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics target, WmfDeviceContext state) {
        // The cast requires a BoundsRecord; any other record type throws ClassCastException here.
        BoundsRecord rect = (BoundsRecord) record;

        return new BoundsHolder(rect.getFlags(), rect.getOffset(), rect.getExtra(), rect.getCount());
    }
}
