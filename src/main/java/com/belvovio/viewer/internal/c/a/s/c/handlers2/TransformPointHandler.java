/*
 * Sets the device matrix translation from the fill record's offset, mapped through the active
 * matrix joined with the combined matrix.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.graphics.state.RecordProcessor;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.FillRecord;

/**
 * Handles records of type {@code FillRecord}, translating by the record offset mapped through the
 * current transform matrix.
 */
public class TransformPointHandler extends RecordProcessor {

    @Override
    protected void onProcess(DocumentObject record, GraphicsState state) {
        applyTransform(record, state);
    }

    public static void applyTransform(DocumentObject record, GraphicsState state) {
        FillRecord fillRect = (FillRecord) record;
        TransformMatrix currentMatrix = state.getActiveMatrix();
        currentMatrix.concatenateMatrix(state.getCombinedMatrix());
        // Only entries 0 to 3 of the matrix array are read: x = ox*m0 + oy*m2 and y = ox*m1 +
        // oy*m3. For an offset of (10, 5) and entries [2, 0, 0, 3], the translation is (20, 15).
        state.getDeviceMatrix().setTranslation(
                fillRect.getOffset().getX() * currentMatrix.toFloatArray()[0] + fillRect.getOffset().getY() * currentMatrix.toFloatArray()[2],
                fillRect.getOffset().getY() * currentMatrix.toFloatArray()[3] + fillRect.getOffset().getX() * currentMatrix.toFloatArray()[1]
        );
    }
}
