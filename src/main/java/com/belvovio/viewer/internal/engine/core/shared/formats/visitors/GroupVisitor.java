/*
 * Adapts ProcessorBase's generic record callback for text contrast records: subclasses implement
 * visitGroup and receive each record already cast to TextContrastRecord.
 */
package com.belvovio.viewer.internal.engine.core.shared.formats.visitors;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.TextContrastRecord;

/**
 * Passes text contrast records on to a typed visit method.
 */
public abstract class GroupVisitor extends ProcessorBase {

    @Override
    protected void visit(RecordHeader record, CopyContext context) {
        // Any record that is not a TextContrastRecord throws ClassCastException here; null passes
        // through to visitGroup.
        this.visitGroup((TextContrastRecord) record, context);
    }

    protected abstract void visitGroup(TextContrastRecord root, CopyContext context);

}
