/*
 * Parses a pixel-format record into a ColorSettings object and, on replay, sets the metafile's
 * flags according to the pixel type. read decodes only the first 9 bytes of the body: two shorts,
 * an int and one byte. write emits no bytes; it only advances the position by the 40 bytes
 * reported by getBodySize, leaving that range of the buffer untouched.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords;

import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.errors.FormatException2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.records7.ColorSettings;

import java.io.IOException;

/**
 * Represents EMR_PIXELFORMAT binary record.
 */
public class ModeRecord extends Record {
    /**
     * Created together with the record, so read can fill it in place.
     */
    private ColorSettings settings = new ColorSettings();

    @Override
    public void read(byte[] data, int startOffset, int size) throws FormatException2, IOException {
        settings.size = BinaryIo.readShort(data, startOffset);
        startOffset += 2;

        settings.version = BinaryIo.readShort(data, startOffset);
        startOffset += 2;

        settings.flags = BinaryIo.readInt(data, startOffset);
        startOffset += 4;

        settings.pixelType = BinaryIo.readByte(data, startOffset);
        startOffset += 1;
    }

    @Override
    public int getType() {
        return 104;
    }

    @Override
    public int getBodySize() {
        return 40;
    }

    @Override
    public int write(byte[] data, int startOffset) {
        return startOffset + getBodySize();
    }

    @Override
    public void processRecord(GraphicsRenderer renderer, Metafile2 img, int startOffset) throws FormatException2 {
        // Only the color-index and RGBA pixel types call setFlags; for any other value this record
        // leaves the metafile's flags unchanged.
        if (settings.pixelType == ColorSettings.PIXEL_TYPE_COLOR_INDEX) {
            img.setFlags(198659);
        } else if (settings.pixelType == ColorSettings.PIXEL_TYPE_RGBA) {
            img.setFlags(2498570);
        }
    }
}
