/*
 * Turns a clip record into two state updates. The clip's bounds become the state's clip. The same
 * bounds, mapped through the active matrix joined with the combined matrix, are filled into the
 * device matrix object. A record that is not a ClipRecord fails the cast with ClassCastException.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.graphics.state.RecordProcessor;
import com.belvovio.viewer.internal.metafile.records8.ClipRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class AddShapeHandler extends RecordProcessor {
    @Override
    protected void onProcess(DocumentObject record, GraphicsState state) {
        addShape(record, state);
    }

    /**
     * Handles records of type {@code ClipRecord}.
     */
    public static void addShape(DocumentObject record, GraphicsState state) {
        IntRect bounds = ((ClipRecord)record).getClip().getBounds().copy();
        ColorMatrix2 oldClip = new ColorMatrix2(bounds.copy());
        // The combined matrix is concatenated onto the active one before applyTo, so one matrix
        // maps the region through both.
        TransformMatrix currentMatrix = state.getActiveMatrix();
        currentMatrix.concatenateMatrix(state.getCombinedMatrix());
        oldClip.applyTo(currentMatrix);

        state.setClip(bounds.copy());
        state.getDeviceMatrix().fill(oldClip);
    }
}
