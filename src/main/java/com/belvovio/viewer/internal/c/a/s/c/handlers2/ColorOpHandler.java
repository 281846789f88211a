/*
 * Applies the state's current clip path to the device matrix object, under the region mode the
 * record carries. The path is first mapped through the active matrix joined with the combined
 * matrix. When the state has no clip path, the record has no effect.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.graphics.state.RecordProcessor;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.RegionModeRecord;
import com.belvovio.viewer.internal.common.api.system.core.units.Countable;

/**
 * Handles records of type {@code RegionModeRecord}.
 */
public class ColorOpHandler extends RecordProcessor {
    @Override
    protected void onProcess(DocumentObject obj, GraphicsState state) {
        applyColor(obj, state);
    }

    public static void applyColor(DocumentObject record, GraphicsState state) {
        RegionModeRecord regionModeRecord = (RegionModeRecord)record;
        if (state.getClipPathAlt() != null) {
            TransformMatrix currentMatrix = state.getActiveMatrix();
            currentMatrix.concatenateMatrix(state.getCombinedMatrix());

            ColorMatrix2 clipMatrix = Countable.fromClipPath(state.getClipPathAlt(), currentMatrix);
            // Modes 1 to 5 each pick one action. Any other value falls through the switch, and the
            // mapped matrix is discarded.
            switch ((int)regionModeRecord.getRegionMode()) {
                case 1:
                    // Mode 1 merges the device matrix and the mapped path through
                    // Countable.combine, using a Graphics2 built from the text state, and stores
                    // the result as the new clip.
                    state.setClip(
                            Countable.combine(Graphics2.create(state.getTextState()), state.getDeviceMatrix(), clipMatrix));
                    break;
                case 2:
                    state.getDeviceMatrix().stroke(clipMatrix);
                    break;
                case 3:
                    state.getDeviceMatrix().clipTo(clipMatrix);
                    break;
                case 4:
                    state.getDeviceMatrix().draw(clipMatrix);
                    break;
                case 5:
                    // Mode 5 replaces the clip with the mapped path alone and ignores the device
                    // matrix.
                    state.setClip(clipMatrix);
                    break;
            }
        }
    }
}
