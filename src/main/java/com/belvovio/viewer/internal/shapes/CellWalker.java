/*
 * Keeps one flag byte (locked 1, hidden 2, strict 4, compressed 8) beside a byte buffer and a
 * brush derived from a code. setFont fills the buffer in a short or long layout, the rebuild
 * checks and hasMarker test its length and bytes, and release and clearFont reset flags and freeze
 * or drop the brush.
 */
package com.belvovio.viewer.internal.shapes;

class CellWalker {

    private byte flags;
    Brush2 font;
    int offset;
    byte[] data;
    String name;
    int headerSize;


    CellWalker(boolean isLocked) {
        if (isLocked) {
            this.flags = (byte) (this.flags | 1);
        }
    }

    boolean isLocked() {
        return (((flags & 255) & 1) != 0);
    }

    boolean isHidden() {
        return (((flags & 255) & 2) != 0);
    }

    void setHidden(boolean value) {
        if (value) {
            this.flags = (byte) (this.flags | 2);
        } else {
            this.flags = (byte) (this.flags & 0xfd);
        }
    }

    boolean isStrict() {
        return (((flags & 255) & 4) != 0);
    }

    void setStrict(boolean value) {
        if (value) {
            this.flags = (byte) (this.flags | 4);
        } else {
            this.flags = (byte) (this.flags & 0xfb);
        }
    }

    boolean isCompressed() {
        return (((flags & 255) & 8) != 0);
    }

    void setCompressed(boolean value) {
        if (value) {
            this.flags = (byte) (this.flags | 8);
        } else {
            this.flags = (byte) (this.flags & 0xf7);
        }
    }

    boolean needsRebuildFor(IndexTitleElement indexTitleElement) {

        // Rebuild when the buffer is missing or under 3 bytes, or when the format uses the long
        // header and the buffer has fewer than 5 bytes; && binds tighter than ||.
        return this.data == null || this.data.length < 3 || indexTitleElement != null && indexTitleElement.getFormatSettings().usesLongHeader() && this.data.length < 5;

    }

    boolean needsRebuildWith(FormulaTokenBase formulaTokenBase) {
        return this.data == null || this.data.length < 3 || !formulaTokenBase.isVolatile() && this.data.length <= 5;
    }

    boolean hasMarker(boolean flag) {
        if (this.data == null) {
            return false;
        }

        // The short layout looks for the marker at byte 2 and the long one at byte 4, and a match
        // also needs more than four bytes after that position.
        int offset = flag ? 2 : 4;
        if (this.data.length > offset + 4 && this.data[offset] == 25 && this.data[offset + 1] == 1) {
            return true;
        }
        return false;
    }

    void setFont(byte code, boolean flag) {
        if (flag) {
            this.data = new byte[]{2, 0, 28, code};
        } else {
            this.data = new byte[]{2, 0, 0, 0, 28, code};
        }

        this.font = ErrorCodes.fromCode(code);
        this.setStrict(false);
    }

    void release() {
        this.setStrict(false);
        if (this.font != null) {
            // A writable brush on an uncompressed walker is made read-only and kept, and any other
            // brush is dropped.
            if (!this.font.isReadOnly() && !this.isCompressed()) {
                this.font.setReadOnly(true);
            } else {
                this.font = null;
            }
        }
    }

    void clearFont() {
        // 243 is 0xF3, which clears the strict (4) and compressed (8) bits together.
        this.flags = (byte) (this.flags & 243);
        this.font = null;
    }

}
