/*
 * Subclasses TableVisitor with a visitTable override whose body is empty, so every
 * CompositingQualityRecord passed in is ignored and nothing is written to the CopyContext.
 */
package com.belvovio.viewer.internal.c.a.s.c.dispatch;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.CompositingQualityRecord;
import com.belvovio.viewer.internal.engine.core.shared.formats.visitors.TableVisitor;

public class SelectorHandler extends TableVisitor
{
    @Override
    protected void visitTable(final CompositingQualityRecord compositingQualityRecord, final CopyContext copyContext) {
    }
}
