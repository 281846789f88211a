/*
 * Rescales the context's window size by two ratios taken from the record, keeping the window's
 * location, then has the context update its isotropic scale. Returns empty bounds.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.QuadTypeRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ScaleTransformOperation extends RecordProcessor {
  @Override
  public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext context) {
    QuadTypeRecord scaleRecord = (QuadTypeRecord) record;

    // Width and height are held as floats so the products and quotients below are computed in
    // floating point rather than integer division.
    float width = context.getWindow().getWidth();
    float height = context.getWindow().getHeight();

    // New width is width * offset / count and new height is height * length / type, each with 0.5
    // added before TypeUtil.toInt; e.g. width 200 with offset 3 and count 4 gives 150.5 before
    // conversion.
    context.copyWindowTo(new IntRect(context.getWindow().getLocation().copy(), new IntSize(TypeUtil
        .toInt(Double.valueOf((width * scaleRecord.getOffset()) / scaleRecord.getCount() + 0.5), 14), TypeUtil.toInt(Double
            .valueOf((height * scaleRecord.getLength()) / scaleRecord.getType() + 0.5), 14))));

    // Follows the window update, so any window state it reads is already the rescaled one.
    context.updateIsotropicScale();

    return BoundsHolder.createEmpty();
  }
}
