/*
 * Reads a brush record: a header, a type int, and a payload whose reader is chosen by that type.
 * Type 2 also gets the bytes left in the record after the header and flags. Types outside 0 to 4
 * raise a format error that names the type.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.metafile2.BrushType2;
import com.belvovio.viewer.internal.external.imaging.graphics.core.errors.FormatException2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.AbstractBrush;
import com.belvovio.viewer.internal.c.a.t.b.model.BrushHolder;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.core.imaging.metafile.emfplus.system.Strings;

public class BrushReader {
    /**
     * Total byte size of the brush record, used only to size the type 2 payload.
     */
    private final int stride;

    public BrushReader(int stride) {
        this.stride = stride;
    }

    /**
     * Reads objects used to fill in areas in the drawing.
     *
     * @param reader RecordReader
     */
    public final BrushHolder readBrush(RecordReader reader) {
        BrushHolder brush = new BrushHolder();
        brush.setHeader(RecordHeaderReader.readRecordHeader(reader)); // Header
        brush.setFlags(reader.readInt());

        AbstractBrush payload;
        // header and flags take 8 bytes
        int readCount = this.stride - 8;

        switch (brush.getFlags()) {
            case 0:
                payload = FillReader.readFill(reader);
                break;
            case 1:
                payload = ClipRegionReader.readClipRegion(reader);
                break;
            case 2:
                ImageRecordReader imageReader =
                        new ImageRecordReader(readCount);
                payload = imageReader.readImageRecord(reader);
                break;
            case 3:
                payload = DrawImageReader.readDrawImage(reader);
                break;
            case 4:
                payload = FontReader2.readFont(reader);
                break;
            default:
                // EnumBase.getName turns the unknown type value into a name for the error message.
                throw new FormatException2(Strings.concat(new String[]{"Unknown brush type: ",
                        EnumBase.getName(BrushType2.class, brush.getFlags())}));
        }

        brush.setBrush(payload);
        return brush;
    }
}
