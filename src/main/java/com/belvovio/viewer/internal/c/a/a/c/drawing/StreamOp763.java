/*
 * Font record holding a FontHeader, parsed from the record bytes or supplied to the constructor;
 * play builds a FontSpec from the painter and header and registers it as a resource.
 */
package com.belvovio.viewer.internal.c.a.a.c.drawing;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.FontHeader;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.FontSpec;
import com.belvovio.viewer.internal.c.a.a.c.records.MetafileRecord;

import java.io.IOException;

public final class StreamOp763 extends MetafileRecord {
    FontHeader data;

    public StreamOp763() {
    }

    public StreamOp763(FontHeader data) {
        this.data = data;
    }

    @Override
    public void read(byte[] rawData, int offset, int length) throws StreamException, IOException {
        // Each read replaces any header given to the constructor with a newly parsed one.
        data = new FontHeader();
        data.readExtendedFromBytes(rawData, offset);
    }

    @Override
    public int getType() {
        return 0x02fb;
    }

    @Override
    public void play(VectorGraphicsPainter painter, Metafile2 metafile, int pageNum) throws StreamException {
        painter.addResource(new FontSpec(painter, data));
        super.play(painter, metafile, pageNum);
    }

    /**
     * Returns null while no header is set, as after the no-argument constructor without read;
     * otherwise a FontSpec is built only to report its family name.
     */
    public String toText(VectorGraphicsPainter painter) {
        return (data != null) ? new FontSpec(painter, data).getFamily() : null;
    }
}
