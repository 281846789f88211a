/*
 * Holds one selectable fill object read from metafile records and turns it into an Operand on
 * request. The read methods fill in the charset, colour, escapement or raw pattern data, and the
 * pattern readers force charset 0xF0. createFont builds the matching Operand, and DeviceContext
 * supplies its transform and sets the charset 2 background colour. getPosition reports type tag 1,
 * which DeviceContext.selectObject relies on for its cast.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile3;

import com.belvovio.viewer.internal.core.shared.imaging.graphics.codec2.DataDecoder;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.GradientBrush;
import com.belvovio.viewer.internal.core.shared.imaging.graphics.paint4.HatchBrush;
import com.belvovio.viewer.internal.paint4.Operand;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.paint4.SolidBrush2;
import com.belvovio.viewer.internal.core.shared.imaging.runtime.InvalidOperationException2;

public class FontObject implements Cursor {
    private int handle;
    private int charset = 0;
    private OperandFlags fontColor = OperandFlags.DEFAULT_FOREGROUND;
    private OperandFlags backgroundFontColor = OperandFlags.TRANSPARENT;
    private int escapement = 0;
    private Operand glyphs;
    private byte[] data;
    private int dataOffset;

    FontObject() {
    }

    public void readFont(DataReader reader) {
        charset = reader.readInt16();
        fontColor = reader.readRgbColorByte();
        escapement = reader.readInt16();
    }

    /**
     * Takes every remaining byte of the stream as pattern data, starting at offset 0.
     */
    public void readFontBitmap(DataReader reader) {
        charset = 0xF0;
        dataOffset = 0;
        // Reads only the bytes from the current position to the end.
        data = reader.readBytes(
                (int) (reader.getStream().getLength() - reader.getStream().getPosition()));
    }

    /**
     * Like readFontBitmap, but passes the remaining byte count to DataDecoder and keeps its
     * result.
     */
    public void readFontText(DataReader reader) {
        charset = 0xF0;
        dataOffset = 0;
        data = DataDecoder.decode(reader,
                (int) (reader.getStream().getLength() - reader.getStream().getPosition()));
    }
    
    public void readEmfFont(PayloadReader dataReader) {
        handle = dataReader.readInt32();
        // The masked value is cast to int, so values above Integer.MAX_VALUE become negative and
        // fall to the default case in createFont.
        charset = (int) (dataReader.readUInt32() & 0xFFFFFFFFL);
        fontColor = dataReader.readRgbColor();
        escapement = dataReader.readInt32();
    }


    public void readEmfFontText(PayloadReader dataReader) {
        // Offsets in this record count from 8 bytes before the current position.
        int baseOffset = (int) dataReader.getStream().getPosition() - 8;
        handle = dataReader.readInt32();
        charset = 0xF0;
        dataOffset = 0;
        dataReader.readInt32();
        int offset = dataReader.readInt32();
        int size = dataReader.readInt32();
        dataReader.readInt32();
        int decodeOffset = dataReader.readInt32();
        // Sums use long so that an offset and size near the int limit cannot wrap. With base 100,
        // offset 40, size 64 and a 200-byte stream, 140 + 64 exceeds 200 and the record is
        // rejected.
        long dataStart = (long) baseOffset + offset;
        if (offset < 0 || size < 0 || dataStart < 0
                || dataStart + size > dataReader.getStream().getLength()) {
            throw new InvalidOperationException2("Font data is out of the record bounds.");
        }
        dataReader.getStream().setPosition(dataStart);
        data = DataDecoder.decode(dataReader, size, decodeOffset);
    }

    /**
     * Charset 1 returns null and leaves glyphs alone. An unknown charset returns whatever glyphs
     * held from an earlier call, which is null on a fresh object. Only the 0xF0 pattern uses the
     * transform.
     */
    Operand createFont(Fill transform) {
        switch (charset) {
            case 0:
                glyphs = new SolidBrush2(fontColor);
                break;
            case 1:
                return null;
            case 2:
                glyphs = new HatchBrush(escapement, fontColor, backgroundFontColor);
                break;
            case 0xF0: // pattern built from the data read by the readFont* methods
                GradientBrush pattern = new GradientBrush(data, dataOffset);
                pattern.setTransform(transform);
                glyphs = pattern;
                break;
            default:
                break;
        }
        return glyphs;
    }

    @Override
    public int getPosition() {
        return 1;
    }

    @Override
    public int getLimit() {
        return handle;
    }

    @Override
    public void setPosition(int value) {
        handle = value;
    }

    int getCharset() {
        return charset;
    }

    public void setCharset(int value) {
        charset = value;
    }

    public void setFontColor(OperandFlags value) {
        fontColor = value;
    }

    public void setBackgroundFontColor(OperandFlags value) {
        backgroundFontColor = value;
    }
}
