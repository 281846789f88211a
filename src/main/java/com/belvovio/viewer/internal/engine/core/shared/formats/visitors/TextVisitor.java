/*
 * Adapts ProcessorBase's generic record callback for point records: subclasses implement visitText
 * and receive each record already cast to PointL.
 */
package com.belvovio.viewer.internal.engine.core.shared.formats.visitors;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PointL;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

/**
 * Passes point records on to a typed visit method.
 */
public abstract class TextVisitor extends ProcessorBase {

    @Override
    protected void visit(RecordHeader record, CopyContext context) {
        // Any record that is not a PointL throws ClassCastException here; null passes through to
        // visitText.
        this.visitText((PointL) record, context);
    }

    protected abstract void visitText(PointL root, CopyContext context);

}
