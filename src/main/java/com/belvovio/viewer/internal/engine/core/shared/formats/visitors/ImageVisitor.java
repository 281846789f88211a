/*
 * Adapts ProcessorBase's generic record callback for pixel offset mode records: subclasses
 * implement visitImage and receive each record already cast to PixelOffsetModeRecord.
 */
package com.belvovio.viewer.internal.engine.core.shared.formats.visitors;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PixelOffsetModeRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

/**
 * Passes pixel offset mode records on to a typed visit method.
 */
public abstract class ImageVisitor extends ProcessorBase {

    @Override
    protected void visit(RecordHeader record, CopyContext context) {
        // Any record that is not a PixelOffsetModeRecord throws ClassCastException here; null
        // passes through to visitImage.
        this.visitImage((PixelOffsetModeRecord) record, context);
    }

    protected abstract void visitImage(PixelOffsetModeRecord root, CopyContext context);

}
