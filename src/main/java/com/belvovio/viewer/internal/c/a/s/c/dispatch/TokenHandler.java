/*
 * Subclasses LayerVisitor with a visitLayer override whose body is empty, so every
 * InterpolationModeRecord passed in is ignored and nothing is written to the CopyContext.
 */
package com.belvovio.viewer.internal.c.a.s.c.dispatch;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.InterpolationModeRecord;
import com.belvovio.viewer.internal.engine.core.shared.formats.visitors.LayerVisitor;

public class TokenHandler extends LayerVisitor
{
    @Override
    protected void visitLayer(final InterpolationModeRecord interpolationModeRecord, final CopyContext copyContext) {
    }
}
