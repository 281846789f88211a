/*
 * Forwards each record it receives to TransformApplier.applyTransform along with the graphics
 * state, and keeps no state of its own.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.paint2.TransformApplier;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.graphics.state.RecordProcessor;
import com.belvovio.viewer.internal.metafile.records8.BoundsRecord2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/**
 * Handles records of type {@code BoundsRecord2}.
 */
public class BitmapOpHandler extends RecordProcessor {
    @Override
    protected void onProcess(DocumentObject record, GraphicsState state) {
        // A record of any other type fails here with ClassCastException.
        TransformApplier.applyTransform((BoundsRecord2)record, state);
    }
}
