/*
 * Wraps the gradient background writer in a record: the record opens before the fields and closes
 * just before the handle entries, and the stream is aligned at the end.
 */
package com.belvovio.viewer.internal.c.a.cd.g.background2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.background.CadGradientBackground;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class GradientBackgroundRecordWriter extends GradientBackgroundWriter {
    public GradientBackgroundRecordWriter(BitBuffer stream, CadGradientBackground gradientBackground, DrawingHeader header) {
        super(stream, gradientBackground, header);
    }

    @Override
    public void write() {
        this.beginRecord();
        super.write();
        this.alignStream();
    }

    @Override
    public void writeString(String value) {
        writeTextRaw(value);
    }

    @Override
    protected void beforeWrite() {
        // Runs from inside the base write() after the last field, so the record is finished before
        // any handle entry is written.
        this.finishRecord();
        super.beforeWrite();
    }
}
