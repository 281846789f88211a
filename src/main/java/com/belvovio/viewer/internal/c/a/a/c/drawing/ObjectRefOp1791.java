/*
 * Record wrapping a ShapeRegions object, parsed from the record bytes by read or supplied to the
 * constructor; play registers it with the painter as a resource before the base playback.
 */
package com.belvovio.viewer.internal.c.a.a.c.drawing;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.ShapeRegions;
import com.belvovio.viewer.internal.c.a.a.c.records.MetafileRecord;

import java.io.IOException;

public final class ObjectRefOp1791 extends MetafileRecord {
    ShapeRegions inner;

    public ObjectRefOp1791() {
    }

    public ObjectRefOp1791(ShapeRegions inner) {
        this.inner = inner;
    }

    @Override
    public void read(byte[] rawData, int offset, int length) throws StreamException, IOException {
        int pos = offset;
        // A new ShapeRegions is created on each read, replacing any instance given to the
        // constructor.
        inner = new ShapeRegions();
        pos += inner.readFrom(rawData, pos);
    }

    @Override
    public int getType() {
        return 0x06ff;
    }

    @Override
    public void play(VectorGraphicsPainter painter, Metafile2 metafile, int pageNum) throws StreamException {
        // The cast makes the call resolve to the addResource overload that accepts Object.
        painter.addResource((Object) inner);
        super.play(painter, metafile, pageNum);
    }
}
