/*
 * Base for the record players: the final playRecord hook inherited from ProcessorBase forwards
 * each record to getPlayer().writeRecord, while subclasses implement their own writeRecord to
 * select objects and draw.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public abstract class RecordPlayer extends ProcessorBase {
    public abstract DrawingPlayer getPlayer();

    @Override
    protected final void playRecord(RecordHeader record, CopyContext context) {
        getPlayer().writeRecord(record, context);
    }

    public abstract void writeRecord(RecordHeader record, CopyContext context);
}
