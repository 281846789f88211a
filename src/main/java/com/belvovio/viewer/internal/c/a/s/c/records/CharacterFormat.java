/*
 * Holds a set of optional character properties, each guarded by bits in presentFlags, and moves
 * them to and from a binary stream. read and write walk the flags in the same fixed field order,
 * and getRecordSize adds the same widths, so the three must change together. The low bits of
 * presentFlags mark which single bits of fontStyle are defined, which gives each style bit three
 * states (absent, off, on) through getStyleBit and setStyleBit. merge fills in properties this
 * instance lacks from another, clearMatching drops properties equal to another's, and sameAs
 * compares only the present ones.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class CharacterFormat {
    /**
     * Bit mask of which properties hold values. The low 16 bits mark which bits of fontStyle are
     * defined, and bits 0x10000 to 0x800000 each guard one other field, with 0x100000 guarding
     * charSet.
     */
    protected int presentFlags = 0;
    protected int fontStyle = 0;
    /**
     * Font references hold 0xffff until they are read, merged or copied in.
     */
    protected int fontRef = 0xffff;
    protected int oldEaFontRef = 0xffff;
    protected int ansiFontRef = 0xffff;
    protected int symbolFontRef = 0xffff;
    protected short fontSize = 0;
    /**
     * Starts null, and read creates it only when the color flag is set; each use of color in this
     * class checks that flag first.
     */
    protected BulletColor color;
    protected short position = 0;
    /**
     * Only the low 4 bits survive read, though write stores the value as a 32-bit word.
     */
    protected byte charSet = 0;

    // Single style bits that are merged and compared one by one.
    protected int[] styleBitValues = new int[]{1, 2, 4, 16, 32, 128, 512};

    /**
     * Reads a 32-bit flag word, then one value per set flag in a fixed order that is not bit
     * order: fontStyle, fontRef, oldEaFontRef, ansiFontRef, symbolFontRef, fontSize, color,
     * position, then charSet. write and getRecordSize follow the same order and widths. Fields
     * whose flag is clear keep their previous values.
     */
    public final void read(BinaryReader reader) {
        presentFlags = (int) reader.readUInt32();
        // 15728639 is 0xEFFFFF, which is every flag bit except 0x100000, so this block is skipped
        // only when charSet alone, or nothing, is present.
        if (isSet(15728639)) {
            // isSet is true when any of the 16 style bits is present, and then the whole fontStyle
            // word is read.
            if (isSet(65535)) {
                fontStyle = reader.readUInt16() & 0xffff;
            }
            if (isSet(65536)) {
                fontRef = reader.readUInt16();
            }
            if (isSet(2097152)) {
                oldEaFontRef = reader.readUInt16();
            }
            if (isSet(4194304)) {
                ansiFontRef = reader.readUInt16();
            }
            if (isSet(8388608)) {
                symbolFontRef = reader.readUInt16();
            }
            if (isSet(131072)) {
                fontSize = reader.readInt16();
            }
            if (isSet(262144)) {
                color = new BulletColor(reader.readUInt32());
            }
            if (isSet(524288)) {
                position = reader.readInt16();
            }
        }

        if (isSet(1048576)) {
            charSet = (byte) (reader.readUInt32() & 0xF);
        }
    }

    /**
     * Mirrors read field by field, so a stream written here reads back into the same flags and
     * values. A set color flag needs color to be non-null.
     */
    public final void write(RecordWriter writer) {
        writer.writeUInt32(presentFlags & 0xffffffffL);
        if (isSet(15728639)) {
            if (isSet(65535)) {
                writer.writeUInt16(fontStyle & 0xffff);
            }
            if (isSet(65536)) {
                writer.writeUInt16(fontRef);
            }
            if (isSet(2097152)) {
                writer.writeUInt16(oldEaFontRef);
            }
            if (isSet(4194304)) {
                writer.writeUInt16(ansiFontRef);
            }
            if (isSet(8388608)) {
                writer.writeUInt16(symbolFontRef);
            }
            if (isSet(131072)) {
                writer.writeInt16(fontSize);
            }
            if (isSet(262144)) {
                writer.writeUInt32(color.getRawValue());
            }
            if (isSet(524288)) {
                writer.writeInt16(position);
            }
        }

        if (isSet(1048576)) {
            writer.writeUInt32(charSet & 0xff);
        }
    }

    /**
     * Adds the same widths that write emits: 4 for the flag word, 2 per 16-bit field, and 4 each
     * for color and charSet. Example: flags 0x50000 (fontRef and color) give 4 + 2 + 4 = 10.
     */
    public final int getRecordSize() {
        int recordSize = 4;
        if (isSet(15728639)) {
            if (isSet(65535)) {
                recordSize += 2;
            }
            if (isSet(65536)) {
                recordSize += 2;
            }
            if (isSet(2097152)) {
                recordSize += 2;
            }
            if (isSet(4194304)) {
                recordSize += 2;
            }
            if (isSet(8388608)) {
                recordSize += 2;
            }
            if (isSet(131072)) {
                recordSize += 2;
            }
            if (isSet(262144)) {
                recordSize += 4;
            }
            if (isSet(524288)) {
                recordSize += 2;
            }
        }

        if (isSet(1048576)) {
            recordSize += 4;
        }

        return recordSize;
    }

    /**
     * Fills in only the properties this instance lacks, taking them from cf. Properties already
     * present here keep their values, and a null cf changes nothing.
     */
    public final void merge(CharacterFormat cf) {
        if (cf == null) {
            return;
        }

        // These are the bits set in cf but clear here. Example: this has 0x20000 (size) and cf has
        // 0x30000 (size and fontRef), so changes is 0x10000 and only fontRef is copied.
        int changes = (cf.presentFlags ^ (cf.presentFlags & presentFlags));
        // 0xef7eb7 covers every style bit that toStyleMask accepts plus each field flag except
        // charSet, which is handled after this block.
        if ((changes & 0xef7eb7) != 0) {
            if ((changes & 0xffff) != 0) {
                int tmp;
                // Copies cf's value for each single style bit not yet defined here. When cf also
                // lacks that bit, setStyleBit(-1) leaves it absent.
                for (int i = 0, styleBitValuesLength = styleBitValues.length; i < styleBitValuesLength; i++) {
                    tmp = styleBitValues[i];
                    if (getStyleBit(tmp) == -1) {
                        setStyleBit(tmp, cf.getStyleBit(tmp));
                    }
                }
            }

            if ((changes & 0x10000) != 0) {
                fontRef = cf.fontRef;
            }

            if ((changes & 0x200000) != 0) {
                oldEaFontRef = cf.oldEaFontRef;
            }

            if ((changes & 0x400000) != 0) {
                ansiFontRef = cf.ansiFontRef;
            }

            if ((changes & 0x800000) != 0) {
                symbolFontRef = cf.symbolFontRef;
            }

            if ((changes & 0x20000) != 0) {
                fontSize = cf.fontSize;
            }

            if ((changes & 0x40000) != 0) {
                // Takes cf's color through deepClone rather than assigning the reference.
                color = cf.color.deepClone();
            }

            if ((changes & 0x80000) != 0) {
                position = cf.position;
            }
        }

        if ((changes & 0x100000) != 0) {
            charSet = cf.charSet;
        }

        // Finally marks every flag of cf as present here, including charSet and all style bits.
        presentFlags = presentFlags | cf.presentFlags;
    }

    /**
     * Removes from this instance each property whose value equals cf's, leaving only the
     * properties that differ or that cf lacks. Values stay in the fields; only their flags are
     * cleared. Example: when both have fontSize 18, the size flag is cleared here, while fontRef 3
     * against 5 stays. A null cf changes nothing.
     */
    public void clearMatching(CharacterFormat cf) {
        if (cf == null) {
            return;
        }

        int same = (cf.presentFlags & presentFlags);
        if ((same & 0xef7eb7) != 0) {
            if ((same & 0x7eb7) != 0) {
                // When the whole fontStyle words match, all style presence bits (0x7EB7) are
                // cleared at once. Otherwise each single style bit that is defined in both with
                // the same value is cleared.
                if (fontStyle == cf.fontStyle) {
                    setFlag(32439, false);
                } else {
                    for (int i = 0; i < styleBitValues.length; i++) {
                        byte bit1 = getStyleBit(styleBitValues[i]);
                        byte bit2 = cf.getStyleBit(styleBitValues[i]);
                        if (bit1 != -1 && bit1 == bit2) {
                            setStyleBit(styleBitValues[i], (byte) -1);
                        }
                    }
                }
            }

            if ((same & 0x10000) != 0) {
                if (fontRef == cf.fontRef) {
                    setFlag(65536, false);
                }
            }

            if ((same & 0x200000) != 0) {
                if (oldEaFontRef == cf.oldEaFontRef) {
                    setFlag(2097152, false);
                }
            }

            if ((same & 0x400000) != 0) {
                if (ansiFontRef == cf.ansiFontRef) {
                    setFlag(4194304, false);
                }
            }

            if ((same & 0x800000) != 0) {
                if (symbolFontRef == (cf.symbolFontRef)) {
                    setFlag(8388608, false);
                }
            }

            if ((same & 0x20000) != 0) {
                if (fontSize == cf.fontSize) {
                    setFlag(131072, false);
                }
            }

            if ((same & 0x40000) != 0) {
                if (color.getRawValue() == cf.color.getRawValue()) {
                    setFlag(262144, false);
                }
            }

            if ((same & 0x80000) != 0) {
                if (position == cf.position) {
                    setFlag(524288, false);
                }
            }
        }
    }

    /**
     * Takes every field except charSet from tcf by plain assignment, so styleBitValues and color
     * refer to the same objects as in tcf. A null tcf throws ArgumentNullException.
     */
    public final void copyFrom(TextCharacterProperties tcf) {
        if (tcf == null) {
            throw new ArgumentNullException("textCfException");
        }

        ansiFontRef = tcf.ansiFontRef;
        styleBitValues = tcf.styleBitValues;
        color = tcf.color;
        fontRef = tcf.fontRef;
        fontSize = tcf.fontSize;
        fontStyle = tcf.fontStyle;
        presentFlags = tcf.presentFlags;
        oldEaFontRef = tcf.oldEaFontRef;
        position = tcf.position;
        symbolFontRef = tcf.symbolFontRef;
    }

    /**
     * Builds a multi-line dump of the flag word and then of each present style bit and field,
     * using the same flag checks as read.
     */
    @Override
    public String toString() {
        MutableString sb = new MutableString();

        sb.appendWithNewline(StringUtil.format("", 0xFFFFFFFFL & presentFlags, EnumConverter.getName(FontStyleFlags.class, presentFlags)));
        // 15695543 is 0xEF7EB7, the same mask that merge and clearMatching use.
        if (isSet(15695543)) {
            if (isSet(32439)) {
                sb.appendWithNewline(StringUtil.format("  FontStyleMask   : 0x{0:X}, {1}", 0xFFFFFFFFL & fontStyle, EnumConverter.getName(FontStyleFlags2.class, fontStyle)));
                if (isSet(1)) {
                    sb.appendWithNewline(StringUtil.format("  Bold     : {0}", getStyleBit(1) == 1));
                }

                if (isSet(2)) {
                    sb.appendWithNewline(StringUtil.format("  Italic   : {0}", getStyleBit(2) == 1));
                }

                if (isSet(4)) {
                    sb.appendWithNewline(StringUtil.format("  Underline: {0}", getStyleBit(4) == 1));
                }

                if (isSet(16)) {
                    sb.appendWithNewline(StringUtil.format("  Shadow   : {0}", getStyleBit(16) == 1));
                }

                if (isSet(32)) {
                    sb.appendWithNewline(StringUtil.format("  Fehint   : {0}", getStyleBit(32) == 1));
                }

                if (isSet(128)) {
                    sb.appendWithNewline(StringUtil.format("  Kumi     : {0}", getStyleBit(128) == 1));
                }

                if (isSet(512)) {
                    sb.appendWithNewline(StringUtil.format("  Emboss   : {0}", getStyleBit(512) == 1));
                }

                if (isSet(15360)) {
                    sb.appendWithNewline(StringUtil.format("", 0xFFFFFFFFL & (fontStyle & 15360) >> 10));
                }
            }

            if (isSet(65536)) {
                sb.appendWithNewline(StringUtil.format("  FontRef: {0}", fontRef));
            }

            if (isSet(2097152)) {
                sb.appendWithNewline(StringUtil.format("  OldEaFontRef: {0}", oldEaFontRef));
            }

            if (isSet(4194304)) {
                sb.appendWithNewline(StringUtil.format("  AnsiFontRef: {0}", ansiFontRef));
            }

            if (isSet(8388608)) {
                sb.appendWithNewline(StringUtil.format("  SymbolFontRef: {0}", symbolFontRef));
            }

            if (isSet(131072)) {
                sb.appendWithNewline(StringUtil.format("  FontSize: {0}", fontSize));
            }

            if (isSet(262144)) {
                sb.appendWithNewline(StringUtil.format("  Color: {0}", color));
            }

            if (isSet(524288)) {
                sb.appendString(StringUtil.format("  Position: {0}", position));
            }
        }

        if (isSet(1048576)) {
            sb.appendString(StringUtil.format("", charSet));
        }

        return sb.toString();
    }

    /**
     * True only when no property at all is present, charSet included.
     */
    public final boolean isEmpty() {
        return presentFlags == 0;
    }

    /**
     * Equal only when both flag words match exactly and every present field matches. Fields whose
     * flag is clear are ignored, so stale values in them never make two formats differ. cf must
     * not be null.
     */
    final boolean sameAs(CharacterFormat cf) {
        if (presentFlags != cf.presentFlags) {
            return false;
        }
        if (presentFlags == 0) {
            return true;
        }

        // Compares the whole fontStyle word, including bits whose presence flag is not set.
        if (isSet(65535) && (fontStyle) != (cf.fontStyle)) {
            return false;
        }

        if (isSet(65536) && (fontRef & 0xFFFF) != (cf.fontRef & 0xFFFF)) {
            return false;
        }

        if (isSet(2097152) && (oldEaFontRef & 0xFFFF) != (cf.oldEaFontRef & 0xFFFF)) {
            return false;
        }

        if (isSet(4194304) && (ansiFontRef & 0xFFFF) != ((cf.ansiFontRef) & 0xFFFF)) {
            return false;
        }

        if (isSet(8388608) && (symbolFontRef & 0xFFFF) != ((cf.symbolFontRef) & 0xFFFF)) {
            return false;
        }

        if (isSet(131072) && fontSize != (cf.fontSize)) {
            return false;
        }

        if (isSet(262144) && (color.getRawValue() & 0xFFFFFFFFL) != (cf.color.getRawValue() & 0xFFFFFFFFL)) {
            return false;
        }

        if (isSet(524288) && position != (cf.position)) {
            return false;
        }

        if (isSet(1048576) && (charSet & 0xFF) != (cf.charSet & 0xFF)) {
            return false;
        }

        return true;
    }

    /**
     * True when any bit of flag is present, so a multi-bit mask such as 65535 tests for at least
     * one bit, not for all of them.
     */
    protected final boolean isSet(int flag) {
        return (presentFlags & flag) != 0;
    }

    /**
     * Sets all bits of flag, and for false toggles them back off, which clears them whatever their
     * previous state.
     */
    protected final void setFlag(int flag, boolean value) {
        presentFlags |= flag;
        if (!value) {
            presentFlags ^= flag;
        }
    }

    /**
     * Returns -1 when the style bit is not defined, else 1 or 0 taken from fontStyle. A bit
     * outside the accepted style bits throws through toStyleMask.
     */
    protected final byte getStyleBit(int styleBit) {
        int mask = toStyleMask(styleBit);
        if (!isSet(mask)) {
            return -1;
        }

        return ((fontStyle) & styleBit) != 0 ? (byte) 1 : (byte) 0;
    }

    /**
     * A value of -1 clears the presence bit and leaves fontStyle as it was. A value of 0 or 1
     * marks the bit present and forces the fontStyle bit to that value, by setting it and, for 0,
     * toggling it back off.
     */
    protected final void setStyleBit(int styleBit, byte value) {
        int mask = toStyleMask(styleBit);

        if (value == -1) {
            presentFlags = (presentFlags | mask);
            presentFlags ^= mask;
        } else {
            presentFlags |= mask;

            (fontStyle) |= styleBit;
            if (value == 0) {
                (fontStyle) ^= styleBit;
            }
        }
    }

    /**
     * Keeps only the bits within 0x7EB7. A style bit with none of them, such as 8 or 64, throws
     * ImageFormatException.
     */
    private int toStyleMask(int styleBit) {
        int mask = (styleBit & 0x7eb7);
        if (mask == 0) {
            throw new ImageFormatException();
        }
        return mask;
    }
}
