/*
 * Reads a record body made of two 16-bit words followed by device-independent bitmap data, and on
 * playback turns the decoded bitmap into a texture brush that is added to the renderer's object
 * table. Subclasses only supply the type code, while parsing and playback are shared here. play
 * relies on parseBody having filled payload first.
 */
package com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.drawing.style2.BmpImage;
import com.belvovio.viewer.internal.drawing.style2.TextureBrush;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.model.Metafile;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.RecordBase;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;

import java.io.IOException;

public abstract class ExtendedDataRecord extends RecordBase {
    short styleFlags;
    short sizeValue;
    BmpImage payload;

    ExtendedDataRecord() {
    }

    @Override
    public void parseBody(byte[] data, int offset, int length) throws ViewerException, IOException {
        this.styleFlags = ByteReader.readShort(data, offset);
        offset += 2;
        this.sizeValue = ByteReader.readShort(data, offset);
        offset += 2;
        this.payload = new BmpImage();
        // The bitmap starts 4 bytes past the body start, right after the two words just read.
        this.payload.loadDib(data, offset, length - offset, false);
    }

    @Override
    public void play(GraphicsRenderer g, Metafile file, int handleCount) throws ViewerException {
        g.addObject(new TextureBrush(this.payload.getImage()));
        super.play(g, file, handleCount);
    }
}
