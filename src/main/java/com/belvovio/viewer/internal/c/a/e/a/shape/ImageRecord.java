/*
 * Parses its payload into a TextRecord and, on playback, passes it with the metafile to the
 * context's drawText at origin 0,0 with the value 2. It then runs the base playback.
 */
package com.belvovio.viewer.internal.c.a.e.a.shape;

import java.io.IOException;

import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.BaseRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.bmp.TextRecord;

public final class ImageRecord extends BaseRecord {
    TextRecord payload;

    public ImageRecord() {
    }

    @Override
    public void parse(byte[] data, int offset, int stopRecord) throws EmfException, IOException {
        // Each parse replaces the payload with a fresh TextRecord read from the record's data.
        this.payload = new TextRecord();
        this.payload.read(data, offset, stopRecord);
    }

    @Override
    public int getRecordType() {
        return 2610;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 metafile, int stopRecord) throws EmfException {
        context.drawText(metafile, this.payload, 2, 0.0F, 0.0F);
        super.play(context, metafile, stopRecord);
    }
}
