/*
 * Reads a Shadow as an int blur and float x and y offsets, followed by one rectangle whose
 * encoding follows isEnabled. The rectangle is passed to copyColorTo before the Shadow replaces
 * dests[0].
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.readers.AltQuadReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.QuadReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.Shadow;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;

public class RectRecordHandler extends RecordHandler {
    @Override
    public boolean process(StyleBase[] dests, Stream2 source) {
        Shadow c = new Shadow(dests[0]);
        RecordReader rdr = new RecordReader(source);

        c.setBlur(rdr.readInt());
        // The offsets are floats while blur is an int, so the stream layout ahead of the rectangle
        // is int, float, float.
        c.setOffsetX(rdr.readFloat());
        c.setOffsetY(rdr.readFloat());

        if (c.isEnabled()) {
            c.copyColorTo(AltQuadReader.readAltQuad(rdr).toRectangle());
        } else {
            c.copyColorTo(QuadReader.readQuad(rdr).toRectangle());
        }

        dests[0] = c;
        return true;
    }
}
