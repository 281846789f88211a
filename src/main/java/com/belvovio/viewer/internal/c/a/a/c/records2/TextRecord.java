/*
 * Text entry with bold, italic and underline bits read from positions 15, 14 and 11, plus a size,
 * a spacing and a font array. Spacing is the only value that gets checked.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.core.common.shared.formats.exceptions.RangeException;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public class TextRecord extends ObjectRecordBase {
    private int size;
    private int spacing;
    private SystemArray font;

    public TextRecord(FormatBase context) {
        super(context);
    }

    public final boolean isBold() {
        return this.testBit(15);
    }

    public final boolean isItalic() {
        return this.testBit(14);
    }

    public final boolean isUnderline() {
        return this.testBit(11);
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    public final int getSpacing() {
        return this.spacing;
    }

    public final void setSpacing(int value) {
        // Values below 3 throw RangeException and keep the old spacing, while 3 itself is
        // accepted; before any call, spacing holds the int default 0, which is below this minimum.
        if (value < 3) {
            throw new RangeException("value");
        } else {
            this.spacing = value;
        }
    }

    public final SystemArray getFont() {
        return this.font;
    }

    public final void setFont(SystemArray font) {
        this.font = font;
    }
}
