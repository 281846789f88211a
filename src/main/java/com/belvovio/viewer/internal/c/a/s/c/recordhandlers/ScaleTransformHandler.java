/*
 * Rescales the device context's viewport size by the x and y ratios in a ScaleRecord while keeping
 * its location, then refreshes the context's isotropic scale. The result is an empty BoundsHolder,
 * so the effect lies in the changed device state.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.api.shared.core.binaryrecords.ScaleRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class ScaleTransformHandler extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext deviceContext) {
        ScaleRecord scaleRecord = (ScaleRecord)record;
        // Width and height are floats, so the products and divisions below use float arithmetic; a
        // zero denominator gives an infinite or NaN value rather than an ArithmeticException.
        float width = deviceContext.getViewport().getWidth();
        // For a width of 101 and ratio 3/2, 101*3/2 is 151.5 and adding 0.5 gives 152.0 before
        // conversion to int.
        float height = deviceContext.getViewport().getHeight();
        // scale the viewport size by the record's ratios, rounded to the nearest integer
        deviceContext.copyViewportTo(new IntRect(deviceContext.getViewport().getLocation().copy(), new IntSize(TypeUtil.toInt(Double.valueOf(width * scaleRecord.getXNumerator() / scaleRecord.getXDenominator() + 0.5D), 14), TypeUtil.toInt(Double.valueOf(height * scaleRecord.getYNumerator() / scaleRecord.getYDenominator() + 0.5D), 14))));
        // Runs after the new viewport is stored, so the isotropic scale is derived from the new
        // size rather than the old one.
        deviceContext.updateIsotropicScale();
        return BoundsHolder.createEmpty();
    }
}
