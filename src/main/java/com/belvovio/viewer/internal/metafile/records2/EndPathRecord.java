/*
 * Payload-free record with type code 0x001E whose write saves the painter state before deferring
 * to the base write.
 */
package com.belvovio.viewer.internal.metafile.records2;

import com.belvovio.viewer.internal.vector.graphics.export.common.records.NoPayloadRecord;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class EndPathRecord extends NoPayloadRecord {
    @Override
    public int getType() {
        return 0x001E;
    }

    @Override
    public void write(VectorGraphicsPainter painter, Metafile2 metafile, int stackDepth) throws StreamException {
        // The save happens before the base write is called; ShortRecord is the shown record whose
        // write calls restoreState.
        painter.saveState();
        super.write(painter, metafile, stackDepth);
    }
}
