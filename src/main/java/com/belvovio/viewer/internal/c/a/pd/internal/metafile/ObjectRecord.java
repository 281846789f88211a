/*
 * Describes a brush-like object (type 1) filled by whichever read method matches the record layout
 * and turned into a Brush2 by createObject. The two plain reads set kind, color and style; the
 * raw, DIB and extended reads set kind 240 and keep a byte payload instead. createObject builds a
 * solid brush for kind 0, null for kind 1, a hatch from both colors for kind 2, and for 240
 * rendered content carrying the given matrix, storing the result in brush.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.TextShaperFactory;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.HatchBrush2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;

public class ObjectRecord implements MetafileObject {
    private int handle;
    private int kind;
    private DrColor color;
    private DrColor secondaryColor;
    private int style;
    private Brush2 brush;
    private byte[] data;
    private int startIndex;

    ObjectRecord() {
        // With these defaults, a record that is never read builds a white solid brush, and a hatch
        // with no secondary color set uses DrColor.EMPTY.
        this.kind = 0;
        this.color = DrColor.WHITE;
        this.secondaryColor = DrColor.EMPTY;
        this.style = 0;
    }

    public void read(RecordReader reader) {
        this.kind = reader.readInt16();
        this.color = reader.readColor();
        this.style = reader.readInt16();
    }

    public void readRaw(RecordReader reader) {
        this.kind = 240;
        this.startIndex = 0;
        this.data = reader.readBytes((int) reader.getBaseStream().getLength());
    }

    public void readDib(RecordReader reader) {
        this.kind = 240;
        this.startIndex = 0;
        // Takes every byte from the current position to the end of the stream as the payload.
        this.data = TextShaperFactory.readPayload(reader, (int) (reader.getBaseStream().getLength() - reader.getBaseStream().getPosition()));
    }

    public void read(MetafileReader reader) {
        this.handle = reader.readUInt16();
        // The mask keeps the low 32 bits of the unsigned value before narrowing to int.
        this.kind = (int) (reader.readUInt32() & 4294967295L);
        this.color = reader.readColor();
        this.style = reader.readUInt16();
    }

    public void readExtended(MetafileReader reader) {
        // Offsets in this record are measured from 8 bytes before the current position; at
        // position 108 with dataOffset 40 the payload read starts at 140.
        int objectHeaderEnd = (int) reader.getBaseStream().getPosition() - 8;
        this.handle = reader.readUInt16();
        this.kind = 240;
        this.startIndex = 0;
        reader.readUInt16();
        int dataOffset = reader.readUInt16();
        int dataWidth = reader.readUInt16();
        reader.readUInt16();
        int dataHeight = reader.readUInt16();
        reader.getBaseStream().setPosition(objectHeaderEnd + dataOffset);
        // Payload dimensions come from the width and height fields read above.
        this.data = TextShaperFactory.readPayload(reader, dataWidth, dataHeight);
    }

    Brush2 createObject(Matrix2 matrix) {
        // Any kind other than 0, 1, 2 or 240 returns whatever brush an earlier call stored, or
        // null on the first call.
        switch (kind) {
            case 0:
                brush = new SolidBrush2(color);
                break;
            case 1:
                return null;
            case 2:
                brush = new HatchBrush2(style, color, secondaryColor);
                break;
            case 240:
                RenderedContent content = new RenderedContent(data, startIndex);
                content.setMatrix(matrix);
                brush = content;
                break;
        }

        return brush;
    }

    public int getType() {
        return 1;
    }

    public int getHandle() {
        return handle;
    }

    public void setHandle(int value) {
        handle = value;
    }

    int getKind() {
        return kind;
    }

    public void setKind(int value) {
        this.kind = value;
    }

    DrColor getColor() {
        return color;
    }

    public void setColor(DrColor value) {
        this.color = value;
    }

    DrColor getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(DrColor value) {
        this.secondaryColor = value;
    }

    int getStyle() {
        return style;
    }

    public void setStyle(int value) {
        this.style = value;
    }
}
