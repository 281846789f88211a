/*
 * Adapts ProcessorBase's generic record callback for compositing mode records: subclasses
 * implement visitShape and receive each record already cast to CompositingModeRecord.
 */
package com.belvovio.viewer.internal.engine.core.shared.formats.visitors;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.CompositingModeRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

/**
 * Passes compositing mode records on to a typed visit method.
 */
public abstract class ShapeVisitor extends ProcessorBase {

    @Override
    protected void visit(RecordHeader record, CopyContext context) {
        // Any record that is not a CompositingModeRecord throws ClassCastException here; null
        // passes through to visitShape.
        this.visitShape((CompositingModeRecord) record, context);
    }

    protected abstract void visitShape(CompositingModeRecord root, CopyContext context);

}
