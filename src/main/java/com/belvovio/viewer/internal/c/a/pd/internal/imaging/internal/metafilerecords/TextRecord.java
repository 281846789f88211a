/*
 * Holds a text run with a position and draws it through renderer.drawTextRun. The layout shared by
 * read, write and getSize is a two-byte character count, then the text bytes, then the position as
 * two shorts, y before x.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordBase;
import com.belvovio.viewer.internal.imaging.internal.bmp.GlyphRun;
import com.belvovio.viewer.internal.imaging.internal.bmp.TextRun;

import java.awt.Point;
import java.io.IOException;

public final class TextRecord extends RecordBase {

    /**
     * read always replaces this with a new GlyphRun, while the constructor accepts any TextRun.
     */
    TextRun textRun;

    public TextRecord() {
    }

    public TextRecord(TextRun textRun) {
        this.textRun = textRun;
    }

    @Override
    public void read(byte[] data, int offset, int length) throws ImageException2, IOException {
        int charCount = ByteConverter2.readUnsignedShort(data, offset);
        offset += 2;

        textRun = new GlyphRun();

        textRun.setText(TextRun.readText(data, offset, charCount));
        // the text is padded to an even number of bytes
        offset += (charCount + 1) / 2 * 2;

        textRun.setPosition(new Point(ByteConverter2.readShort(data, offset + 2), ByteConverter2.readShort(data, offset)));
    }

    @Override
    public int getRecordType() {
        return 0x0521;
    }

    @Override
    public int getSize() {
        // The count's two bytes plus the position's four make the 6. Five characters add (5 + 1) /
        // 2 * 2 = 6, for a total of 12.
        return 6 + (textRun.getText().length + 1) / 2 * 2;
    }

    @Override
    public int write(byte[] buffer, int offset) {
        ByteConverter2.writeShort(buffer, offset, (short) textRun.getText().length);
        offset += 2;
        System.arraycopy(textRun.getText(), 0, buffer, offset, textRun.getText().length);
        offset += textRun.getText().length;
        // Padding here follows the absolute offset, so it matches the padded length used by
        // getSize and read only when write starts at an even offset.
        if ((offset & 0x1) != 0) {
            offset++;
        }
        ByteConverter2.writePointReversed(buffer, offset, textRun.getPosition());
        offset += 4;

        return offset;
    }

    @Override
    public void play(GraphicsRenderer renderer, GraphicsState state, int options) throws ImageException2 {
        renderer.drawTextRun(state, textRun, 2, 0.0F, 0.0F);
        super.play(renderer, state, options);
    }
}
