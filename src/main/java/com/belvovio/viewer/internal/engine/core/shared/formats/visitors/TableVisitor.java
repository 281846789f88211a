/*
 * Adapts ProcessorBase's generic record callback for compositing quality records: subclasses
 * implement visitTable and receive each record already cast to CompositingQualityRecord.
 */
package com.belvovio.viewer.internal.engine.core.shared.formats.visitors;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.CompositingQualityRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

/**
 * Passes compositing quality records on to a typed visit method.
 */
public abstract class TableVisitor extends ProcessorBase {

    @Override
    protected void visit(RecordHeader record, CopyContext context) {
        // Any record that is not a CompositingQualityRecord throws ClassCastException here; null
        // passes through to visitTable.
        this.visitTable((CompositingQualityRecord) record, context);
    }

    protected abstract void visitTable(CompositingQualityRecord root, CopyContext context);

}
