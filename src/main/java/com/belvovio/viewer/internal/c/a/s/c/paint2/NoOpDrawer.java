package com.belvovio.viewer.internal.c.a.s.c.paint2;

import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.rendering.GraphicsState;
import com.belvovio.viewer.internal.graphics.state.RecordProcessor;

/**
 * Record processor base that seals the process step as empty, so no subclass can make it handle
 * records.
 */
public abstract class NoOpDrawer extends RecordProcessor {
    @Override
    protected final void onProcess(DocumentObject record, GraphicsState state) {
    }
}
