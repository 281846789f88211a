/*
 * Parses a type 82 record into a key, a FontDescriptor and the raw bytes after it. When processed,
 * it wraps the descriptor in a StyledFont and stores that on the graphics under the key.
 */
package com.belvovio.viewer.internal.core.shared.base.formats.cache;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.border.FontDescriptor;
import com.belvovio.viewer.internal.c.a.s.c.border.StyledFont;

import java.io.IOException;

public final class ImageRecord extends RecordBase {
    int key;
    FontDescriptor metadata;
    byte[] payload;

    @Override
    public void parse(byte[] buf, int size, int limit) throws ViewerException, IOException {
        int offset = size;

        key = ByteReader.readInt(buf, offset);
        offset += 4;

        metadata = new FontDescriptor();
        offset += metadata.readFromBytes(buf, offset);

        // The rest of the record is kept as raw data.
        payload = new byte[size + limit - offset];
        // The record ends at size + limit, so with size 8, limit 40 and a descriptor ending at
        // offset 20, 28 bytes are copied; an offset past that end makes the array length negative,
        // which throws.
        System.arraycopy(buf, offset, payload, 0, size + limit - offset);

    }

    @Override
    public int getType() {
        return 82;
    }

    @Override
    public void processBlock(MetafileGraphics slide, Metafile2 metafile, int buttonType) throws ViewerException {
        StyledFont texture = new StyledFont(slide, metadata);
        slide.putObject(key, texture);
    }

}
