/*
 * Adapts ProcessorBase's generic record callback for interpolation mode records: subclasses
 * implement visitLayer and receive each record already cast to InterpolationModeRecord.
 */
package com.belvovio.viewer.internal.engine.core.shared.formats.visitors;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.InterpolationModeRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

/**
 * Passes interpolation mode records on to a typed visit method.
 */
public abstract class LayerVisitor extends ProcessorBase {

    @Override
    protected void visit(RecordHeader record, CopyContext context) {
        // Any record that is not an InterpolationModeRecord throws ClassCastException here; null
        // passes through to visitLayer.
        this.visitLayer((InterpolationModeRecord) record, context);
    }

    protected abstract void visitLayer(InterpolationModeRecord root, CopyContext context);

}
