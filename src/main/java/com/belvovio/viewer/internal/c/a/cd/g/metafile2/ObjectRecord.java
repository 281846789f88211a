/*
 * Holds one graphics object read from a record and builds a Brush2 from it on selection. Header
 * reads store a type, a fill color and an extra value, while body reads set type 0xF0 and keep raw
 * bytes. createSelectedObject maps type 0 to a solid brush, 2 to a hatch brush and 0xF0 to an
 * EmbeddedFont carrying the given matrix. As a ScanCursor it reports tag 1 and keeps its handle.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.rendering.engine.core.system.streamutils.StreamUtils;

class ObjectRecord implements ScanCursor {
    private int handle;
    private int recordType = 0;
    private Color2 fillStyle = Color2.White;
    private Color2 strokeStyle = Color2.Empty;
    private int extra = 0;
    /**
     * Kept between calls: a type with no case of its own returns the brush built by the previous
     * call, or null if there was none.
     */
    private Brush2 brush;
    private byte[] data;
    private int dataOffset;

    void readHeader(CompactRecordReader reader) {
        this.recordType = reader.readInt16();
        this.fillStyle = reader.readColor();
        this.extra = reader.readInt16();
    }

    void readBody(CompactRecordReader reader) {
        this.recordType = 0xF0;
        this.dataOffset = 0;
        // Takes every byte from the current position to the stream's end as the object data.
        this.data = reader.readBytes((int) (reader.getStream().getLength() - reader.getStream().getPosition()));
    }

    void readBodyCompressed(CompactRecordReader reader) {
        this.recordType = 0xF0;
        this.dataOffset = 0;
        this.data = StreamUtils.readBytes(reader, (int) (reader.getStream().getLength() - reader.getStream().getPosition()));
    }

    void readHeader(WideRecordReader reader) {
        this.handle = reader.readInt32();
        // The unsigned 32-bit type is read as a long before conversion to int.
        this.recordType = TypeHelper.toInt(Long.valueOf(reader.readUInt32()), 10);
        this.fillStyle = reader.readColor();
        this.extra = reader.readInt32();
    }

    void readBody(WideRecordReader reader) {
        // Assumes the reader sits 8 bytes past the record start, since the data offset is measured
        // from there.
        int start = (int) reader.getStream().getPosition() - 8;
        this.handle = reader.readInt32();
        this.recordType = 0xF0;
        this.dataOffset = 0;

        reader.readInt32();
        int ofs = reader.readInt32();
        int size = reader.readInt32();
        reader.readInt32();
        int flags = reader.readInt32();
        // the data offset is relative to the start of the record
        long length = reader.getStream().getLength();
        long dataStart = (long) start + ofs;
        // With start 100, offset 40, size 200 and length 320, dataStart is 140 and only 180 bytes
        // remain, so it throws.
        if (dataStart < 0 || size < 0 || dataStart > length || size > length - dataStart)
            throw new InvalidOperationException2("Invalid record data offset or size.");
        reader.getStream().setPosition(dataStart);
        // The record's flags value is handed to readBitmapData together with size.
        this.data = StreamUtils.readBitmapData(reader, size, flags);
    }


    Brush2 createSelectedObject(Matrix2 matrix) {
        EmbeddedFont embeddedFont;

        switch (this.recordType) {

            case 0:
                // solid brush
                brush = new SolidBrush2(this.fillStyle);
                break;

            case 1:
                // Type 1 yields no brush and leaves the brush field unchanged.
                return null;

            case 2:
                // hatch brush
                brush = new HatchBrush2(this.extra, this.fillStyle, this.strokeStyle);
                break;

            case 0xF0:
                embeddedFont = new EmbeddedFont(this.data, this.dataOffset);
                embeddedFont.setTransform(matrix);
                brush = embeddedFont;
                break;


            default:
                break;

        }

        return brush;
    }

    @Override
    public int getIndex() {
        return 1;
    }

    @Override
    public int getCount() {
        return this.handle;
    }


    @Override
    public void setIndex(int handle) {
        this.handle = handle;
    }

    int getRecordType() {
        return recordType;
    }

    void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    void setFillStyle(Color2 fillStyle) {
        this.fillStyle = fillStyle;
    }

    void setStrokeStyle(Color2 strokeStyle) {
        this.strokeStyle = strokeStyle;
    }
}
