/*
 * Holds a GUID value, a byte array with a separate length field, and a font, and accepts only a
 * zero flag word through setFlagWord. setText validates the GUID's string form before writing it
 * into the field.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.guid.Guid2;
import com.belvovio.viewer.internal.c.a.i.internal.records10.PdfGuidObject;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.validation.GuidValidator;

public class TextRecord extends PaintFill {

    private Guid2 text = new Guid2();

    public final Guid2 getText() {
        return text;
    }

    public final void setText(Guid2 value) {
        // An invalid value throws ArgumentOutOfRangeException before copyTo runs, so text keeps
        // its old contents; a null value throws NullPointerException from toString.
        if (!GuidValidator.isValid(value.toString())) {
            throw new ArgumentOutOfRangeException("value");
        }
        // The text instance is kept: the argument's copyTo is handed it rather than the reference
        // being stored.
        value.copyTo(text);
    }

    @Override
    public short getFlagWord() {
        return super.getFlagWord();
    }

    @Override
    public void setFlagWord(short value) {
        // Any nonzero flag word throws ArgumentOutOfRangeException; setFlag writes the field
        // directly and does not pass through this check.
        if (value != 0) {
            throw new ArgumentOutOfRangeException("value");
        }
        super.setFlagWord(value);
    }

    private int dataLength;

    public final int getDataLength() {
        return dataLength;
    }

    /**
     * Nothing ties this value to data.length; each setter stores only its own argument.
     */
    public final void setDataLength(int value) {
        dataLength = value;
    }

    private byte[] data;

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    private PdfGuidObject font;

    public final PdfGuidObject getFont() {
        return font;
    }

    public final void setFont(PdfGuidObject value) {
        font = value;
    }

    public TextRecord(BaseRecord source) {
        super(source);
    }
}
