/*
 * Paragraph properties with three optional fields, each guarded by its own mask bit: 0x800000 for
 * a short, 0x2000000 for a flag byte and 0x1000000 for a nested scheme. Getters return an empty
 * value, 0xFF or null when the bit is clear. Setters update both the field and the bit.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.encoding6.MutableString;

public class TextPfExceptionRecord extends ParagraphProperties {

    public final Nullable<Short> getOptionalShort() {
        if (hasFlag(0x800000)) {
            return new Nullable<Short>(bulletBlip);
        } else {
            return new Nullable<Short>();
        }
    }

    public final void setOptionalShort(final Nullable<Short> value) {
        // When the value is empty, the old short stays in the field, but the cleared flag hides
        // it.
        if (value.hasValue()) {
            bulletBlip = value.getValue();
        }

        setFlag(0x800000, value.hasValue());
    }

    /// <summary>
    /// 0x02000000 Flag byte.
    /// </summary>
    ///
    public final byte getFlagByte() {
        if (hasFlag(0x2000000)) {
            return (byte) (bulletHasScheme ? 0x01 : 0x00);
        }
        // 0xFF marks the field as absent.
        return (byte) 0xFF;
    }

    public final void setFlagByte(final byte value) {
        // Any byte other than 1 sets bulletHasScheme to false, but only 0xFF clears the flag. For
        // example, setting 2 keeps the flag set and reads back as 0.
        bulletHasScheme = (value == 0x01);
        setFlag(0x2000000, value != (byte) 0xFF);
    }

    /// <summary>
    /// 0x01000000 Nested record.
    /// </summary>
    ///
    public final AutoNumberScheme getNestedRecord() {
        if (hasFlag(0x1000000)) {
            return bulletScheme;
        }

        return null;
    }

    public final void setNestedRecord(final AutoNumberScheme value) {
        bulletScheme = value;
        // A null scheme clears the flag, so getNestedRecord then returns null.
        setFlag(0x1000000, value != null);
    }

    /// <summary>
    /// Returns the string representation of the paragraph exception.
    /// </summary>
    ///
    @Override
    public String toString() {
        MutableString text = new MutableString();
        text.appendWithNewline("TextPFException9");
        text.appendString(super.toString());
        return text.toString();
    }
}
