/*
 * Applies the region carried in the record to the graphics state under the record's region mode.
 * The region is mapped through the active matrix only, with no combined matrix joined in.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers2;

import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.graphics.state.RecordProcessor;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ExtCreateRegionRecord;

/**
 * Handles records of type {@code ExtCreateRegionRecord}.
 */
public class PaintStateHandler extends RecordProcessor {

    @Override
    protected void onProcess(DocumentObject record, GraphicsState state) {
        applyPaintState(record, state);
    }


    public static void applyPaintState(DocumentObject record, GraphicsState state) {
        ExtCreateRegionRecord extCreateRegion = (ExtCreateRegionRecord)record;
        if (extCreateRegion.getRgnData() != null) {
            ColorMatrix2 xForm = extCreateRegion.getRgnData().toColorMatrix();
            xForm.applyTo(state.getActiveMatrix());
            // Modes 2 to 5 act as in ColorOpHandler, but mode 1 fills the device matrix object
            // with the region instead of combining it into the clip. Other values do nothing.
            switch ((int)extCreateRegion.getRegionMode()) {
                case 1:
                    state.getDeviceMatrix().fill(xForm);
                    break;
                case 2:
                    state.getDeviceMatrix().stroke(xForm);
                    break;
                case 3:
                    state.getDeviceMatrix().clipTo(xForm);
                    break;
                case 4:
                    state.getDeviceMatrix().draw(xForm);
                    break;
                case 5:
                    state.setClip(xForm);
                    break;
            }
        }
        else if (extCreateRegion.getRegionMode() == 5L) {
            state.reset();
        }
    }
}
