/*
 * Subclasses MarkerVisitor with a visitMarker override whose body is empty, so every
 * TextRenderingHintRecord passed in is ignored and nothing is written to the CopyContext.
 */
package com.belvovio.viewer.internal.c.a.s.c.dispatch;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.TextRenderingHintRecord;
import com.belvovio.viewer.internal.engine.core.shared.formats.visitors.MarkerVisitor;

public class ContainerHandler extends MarkerVisitor
{
    @Override
    protected void visitMarker(final TextRenderingHintRecord textRenderingHintRecord, final CopyContext copyContext) {
    }
}
