/*
 * Subclasses GroupVisitor with a visitGroup override whose body is empty, so every
 * TextContrastRecord passed in is ignored and nothing is written to the CopyContext.
 */
package com.belvovio.viewer.internal.c.a.s.c.dispatch;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.TextContrastRecord;
import com.belvovio.viewer.internal.engine.core.shared.formats.visitors.GroupVisitor;

public class DeclarationHandler extends GroupVisitor
{
    @Override
    protected void visitGroup(final TextContrastRecord textContrastRecord, final CopyContext copyContext) {
    }
}
