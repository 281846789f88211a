/*
 * Subclasses TextVisitor with a visitText override whose body is empty, so each PointL record it
 * receives is dropped and the CopyContext is left unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.dispatch;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PointL;
import com.belvovio.viewer.internal.engine.core.shared.formats.visitors.TextVisitor;

public class AtRuleHandler extends TextVisitor
{
    @Override
    protected void visitText(final PointL pointL, final CopyContext copyContext) {
    }
}
