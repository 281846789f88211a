/*
 * Folds the device matrix into the state's accumulated transform, then resets the state and gives
 * it a new clip rectangle matrix.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.graphics.state.RecordProcessor;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class RestoreStateHandler extends RecordProcessor {
    @Override
    protected void onProcess(DocumentObject record, GraphicsState state) {
        restoreState(state);
    }


    public static void restoreState(GraphicsState state) {
        // On first use the transform starts from the device matrix's copy(). Later calls multiply
        // the device matrix in. Both happen before reset runs.
        if (state.getTransform() == null) {
            state.setTransform(state.getDeviceMatrix().copy());
        } else {
            state.getTransform().multiplyBy(state.getDeviceMatrix());
        }

        state.reset();
        state.setClipRect(new TransformMatrix());
    }
}
