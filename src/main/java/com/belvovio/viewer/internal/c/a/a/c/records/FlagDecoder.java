package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.BarcodeSymbology;
import com.belvovio.viewer.internal.c.a.a.c.ba.BrushRecord;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Decoder for the parts of a record that are selected by flags.
 */
class FlagDecoder {
    public FlagDecoder(int flags) {
        this.flags = flags;
    }

    /**
     * Flags information.
     */
    private final int flags;

    /**
     * Decodes the parts selected by the flags.
     *
     * @param reader Metafile reader.
     * @return Decoded record.
     */
    public final BrushRecord decodeFlags(StreamReader2 reader) {
        BrushRecord pen = new BrushRecord();
        if ((this.flags & 2) == 2) {
            pen.setPen(RectReader.read(reader));
        }
        BarcodeSymbology fillStyle = null;
        if ((this.flags & 4) != 0 && (this.flags & 8) == 0) {
            fillStyle = PathReader.read(reader);
        } else if ((this.flags & 4) == 0 && (this.flags & 8) != 0) {
            fillStyle = GradientReader.read(reader);
        }
        pen.setFillStyle(fillStyle);
        if ((this.flags & 64) == 64) {
            pen.setPoint(ExtraReader.readExtra(reader));
        }
        return pen;
    }
}
