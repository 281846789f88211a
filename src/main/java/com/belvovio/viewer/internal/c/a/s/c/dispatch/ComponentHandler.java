/*
 * Subclasses FrameVisitor with a visitFrame override whose body is empty, so each SmoothingObject
 * it is handed is dropped and the CopyContext is left unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.dispatch;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.SmoothingObject;
import com.belvovio.viewer.internal.engine.core.shared.formats.visitors.FrameVisitor;

public class ComponentHandler extends FrameVisitor
{
    @Override
    protected void visitFrame(final SmoothingObject smoothingObject, final CopyContext copyContext) {
    }
}
