/*
 * Record processor with no effect. Whatever record, graphics or device context it receives,
 * process touches none of them and hands back an empty holder, contributing no bounds.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;

public class NoOpHandler extends RecordProcessor{
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext state) {
        return BoundsHolder.createEmpty();
    }
}
