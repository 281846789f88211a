/*
 * Holds one brush read from a WMF or EMF object record and later turns it into drawable content.
 * One of the read methods fills the fields and sets objectType. createRecord then switches on
 * objectType to build a solid color, a two-color gradient or an image block, so a reader must run
 * before createRecord. The bitmap readers force objectType to 0xF0 and keep raw image bytes
 * instead of a color.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gdi;

import com.belvovio.viewer.internal.c.a.n.internal.common.ByteBlock;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.common.ScaledHandle;
import com.belvovio.viewer.internal.c.a.n.internal.common.TwoColorGradient;
import com.belvovio.viewer.internal.c.a.n.internal.common.ValueHolder;
import com.belvovio.viewer.internal.bitmap5.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class BrushObject implements ScanRange {

    private int handle;
    private int objectType = 0;
    private Color2 brushColor = Color2.Wheat;
    private Color2 penColor = Color2.Transparent;
    private int penWidth = 0;
    /**
     * Holds the last value built by createRecord, which is returned again when objectType matches
     * no case.
     */
    private ScaledHandle content;
    private byte[] imageData;
    private int imageOffset;

    BrushObject() {
    }

    public void readWmfBrush(RecordReader r) {
        this.objectType = r.readInt16();
        this.brushColor = r.readColor();
        this.penWidth = r.readInt16();
    }

    public void readWmfBitmap(RecordReader r) {
        this.objectType = 0xF0;
        this.imageOffset = 0;
        // WMF bitmap brushes take every byte left in the stream as image data, with the count
        // narrowed to int.
        this.imageData = r.readBytes((int) (r.getStream().getLength() - r.getStream().getPosition()));
    }

    public void readWmfDib(RecordReader r) {
        this.objectType = 0xF0;
        this.imageOffset = 0;
        this.imageData = ImageFormatDetector.readBitmapBytes(r, (int) (r.getStream().getLength() - r.getStream().getPosition()));
    }

    public void readEmfBrush(ExtendedRecordReader r) {
        this.handle = r.readInt32();
        // Masking keeps the unsigned 32-bit value before it is narrowed back to int.
        this.objectType = (int) (r.readUInt32() & 0xffffffffL);
        this.brushColor = r.readColor();
        this.penWidth = r.readInt32();
    }

    public void readEmfBitmap(ExtendedRecordReader r) {
        // Offsets in the record are relative to its start, 8 bytes before the handle.
        int recStart = (int) r.getStream().getPosition() - 8;
        this.handle = r.readInt32();
        this.objectType = 0xF0;
        this.imageOffset = 0;
        // Skips a 32-bit field that the brush does not keep.
        r.readInt32();
        int bitsOffset = r.readInt32();
        int dibOffset = r.readInt32();
        r.readInt32();
        int dibSize = r.readInt32();
        long streamLength = r.getStream().getLength();
        long bitsStart = (long) recStart + bitsOffset;
        // The checks run in long and subtract from the stream length, so large offsets cannot
        // overflow. For example, a record starting at 100 with bitsOffset 60 puts the bits at 160,
        // and both dibOffset and dibSize must fit in the bytes after 160.
        if (bitsOffset < 0 || dibOffset < 0 || dibSize < 0 || bitsStart < 0 || bitsStart > streamLength
                || dibOffset > streamLength - bitsStart || dibSize > streamLength - bitsStart) {
            throw new InvalidOperationException("Bitmap brush data is invalid.");
        }
        r.getStream().seek(recStart + bitsOffset);
        imageData = ImageFormatDetector.readDibWithExtra(r, dibOffset, dibSize);
    }

    ScaledHandle createRecord(Matrix2 matrix) {
        switch (objectType) {
            case 0:
                content = new ValueHolder(brushColor);
                break;
            case 1:
                // Type 1 yields no content, and the content field keeps whatever it held before.
                return null;
            case 2:
                // penWidth is passed as the gradient's first argument, with the brush and pen
                // colors as its two colors.
                content = new TwoColorGradient(penWidth, brushColor, penColor);
                break;
            case 0xF0: {
                ByteBlock block = new ByteBlock(imageData, imageOffset);
                block.setHandler(matrix);
                content = block;
                break;
            }
        }
        return content;
    }

    /**
     * Brushes report the fixed value 1 here, while getSecond and setFirst read and write the
     * handle.
     */
    @Override
    public int getFirst() {
        return 1;
    }

    @Override
    public int getSecond() {
        return handle;
    }

    @Override
    public void setFirst(int value) {
        this.handle = value;
    }

    int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectTypeValue) {
        objectType = objectTypeValue;
    }

    public void setBrushColor(Color2 color) {
        brushColor = color;
    }

    public void setPenColor(Color2 color) {
        penColor = color;
    }
}
