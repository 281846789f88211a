/*
 * Holds an annotation's font name, font size, a packed style byte and a mask of change flags, and
 * merges another item into it. Horizontal alignment is kept in bits 0–2 of styleBits and vertical
 * alignment in bits 3–5; the two alignment setters also mark flags 0x8000 and 0x10000, which
 * applyFrom then reads to decide what to copy.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.platform.runtime.units.DefaultUnits;

public class AnnotationItem {

    private String fontName = "Arial";
    private int fontSize = 200;
    private byte styleBits = 0x8;
    private int flags = 0;

    AnnotationItem(DefaultUnits units) {
    }

    /**
     * With overwrite, every field is copied. Otherwise a source with no flags only clears this
     * item's flags. Source bits 0x1, 0x2, 0x8000 and 0x10000 select the font name, the size, the
     * horizontal alignment and the vertical alignment, and then the source's mask replaces this
     * item's mask.
     */
    void applyFrom(AnnotationItem other, boolean overwrite) {
        if (overwrite) {
            this.fontName = other.fontName;
            this.fontSize = other.fontSize;
            this.styleBits = other.styleBits;
            this.flags = other.flags;
            return;
        }

        if (other.flags == 0) {
            this.flags = 0;
            return;
        }

        if ((other.flags & 0x1) != 0) {
            this.fontName = other.fontName;
        }
        if ((other.flags & 0x2) != 0) {
            this.fontSize = other.fontSize;
        }
        if ((other.flags & 0x8000) != 0) {
            setHAlign(other.getHAlign());
        }
        if ((other.flags & 0x10000) != 0) {
            setVAlign(other.getVAlign());
        }
        this.flags = other.flags;
    }

    int getFontSize() {
        return fontSize;
    }

    byte getStyleBits() {
        return styleBits;
    }

    public String getFontName() {
        return this.fontName;
    }

    public int getHAlign() {
        return CellStyle.toHAlign(styleBits);
    }

    public void setHAlign(int alignment) {
        int i = alignment;
        // The value must carry bit 0x100 or the call does nothing; for 0x102, bits 3–7 of
        // styleBits are kept and 2 is written into bits 0–2.
        if ((i & 0x100) == 0) {
            return;
        }

        this.styleBits = (byte) ((this.styleBits & 0xFF & 0xF8) | (i & 0x07));
        this.flags |= 0x8000;
    }

    public int getVAlign() {
        return CellStyle.toVAlign(styleBits);
    }

    public void setVAlign(int alignment) {
        int i = alignment;
        // Bit 0x200 gates the update. Mask 0xC7 clears bits 3–5, and the argument's bits 3–5 are
        // stored as they are, so 0x208 sets bit 3.
        if ((i & 0x200) == 0) {
            return;
        }

        this.styleBits = (byte) ((this.styleBits & 0xFF & 0xC7) | (i & 0x38));
        this.flags |= 0x10000;
    }

}
