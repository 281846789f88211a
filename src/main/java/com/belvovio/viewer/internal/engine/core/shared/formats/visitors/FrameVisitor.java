/*
 * Adapts ProcessorBase's generic record callback for smoothing records: subclasses implement
 * visitFrame and receive each record already cast to SmoothingObject.
 */
package com.belvovio.viewer.internal.engine.core.shared.formats.visitors;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.SmoothingObject;

/**
 * Passes smoothing records on to a typed visit method.
 */
public abstract class FrameVisitor extends ProcessorBase {

    @Override
    protected void visit(RecordHeader record, CopyContext context) {
        // A record of any other type throws ClassCastException here; null passes through to
        // visitFrame.
        this.visitFrame((SmoothingObject) record, context);
    }

    protected abstract void visitFrame(SmoothingObject root, CopyContext context);

}
