/*
 * Subclasses ImageVisitor with a visitImage override whose body is empty, so every
 * PixelOffsetModeRecord passed in is ignored and nothing is written to the CopyContext.
 */
package com.belvovio.viewer.internal.c.a.s.c.dispatch;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PixelOffsetModeRecord;
import com.belvovio.viewer.internal.engine.core.shared.formats.visitors.ImageVisitor;

public class ShapeHandler extends ImageVisitor
{
    @Override
    protected void visitImage(final PixelOffsetModeRecord pixelOffsetModeRecord, final CopyContext copyContext) {
    }
}
