/*
 * Holds one paragraph's formatting as a set of optional fields, each present only while its bit in
 * the 32-bit mask is set, and read, written, sized, compared or printed only then. readFrom,
 * writeTo and getSize walk the same fields in the same fixed order, so any change to one must be
 * made to all three alike. merge fills in fields this object lacks from another, intersect drops
 * fields equal to another's, and matches tests equality of the present fields. The four low mask
 * bits and three wrap bits each mark a single bit of bulletFlags or wrapFlags as meaningful,
 * handled through getBitFlag/setBitFlag and getWrapFlag/setWrapFlag.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.shapes3.RenderException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.engine.formats.slides.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ParagraphProperties {
    /**
     * Presence bits for every optional field; zero means nothing but the mask itself is stored, so
     * getSize returns 4.
     */
    private int mask = 0;
    /**
     * Bullet bits 1, 2, 4 and 8; a bit counts only while the mask bit of the same value is set,
     * otherwise getBitFlag reports -1 for it.
     */
    private int bulletFlags = 0;
    protected short bulletChar = 0;
    /**
     * Stays 65535 until read or merged; matches compares it as an unsigned 16-bit value.
     */
    protected int bulletFontRef = 65535;
    protected short bulletSize = 0;
    /**
     * Null until read; writeTo and matches dereference it whenever mask bit 0x20 is set, so that
     * bit must not be set without a colour.
     */
    protected AsyncResult bulletColor = null;
    protected int textAlignment = 0;
    protected short lineSpacing = 0;
    protected short spaceBefore = 0;
    protected short spaceAfter = 0;
    protected short leftMargin = 0;
    protected short indent = 0;
    protected short defaultTabSize = 0;
    /**
     * Null until read; writeTo, getSize and matches call into it whenever mask bit 0x100000 is
     * set.
     */
    protected TabCollection tabStops = null;
    protected int fontAlign = 0;
    /**
     * One 16-bit word shared by three wrap bits; mask bits 0x20000, 0x40000 and 0x80000 mark which
     * of its bits 1, 2 and 4 are meaningful.
     */
    protected int wrapFlags = 0;
    protected int textDirection = 0;
    protected short bulletBlip = -1;
    protected boolean bulletHasScheme = false;
    /**
     * Created up front, unlike the other object fields, so readFields can fill it in place; merge
     * may replace it with the other object's instance.
     */
    protected AutoNumberScheme bulletScheme = new AutoNumberScheme();
    /**
     * The four bulletFlags bits that merge and intersect walk one at a time.
     */
    protected int[] flagMasks = new int[] { 1, 2, 4, 8 };

    public final void readFrom(BinaryReader reader) {
        // The mask comes first and decides every later read; the UInt32 is narrowed to int,
        // keeping its bit pattern.
        mask = (int) reader.readUInt32();
        // 0x3FFDFF is the union of every first-group bit tested below, as 0x3800000 is for the
        // second group, so a mask with none of them skips the whole group.
        if (hasFlag(0x3FFDFF)) {
            // Any of the four low bits brings in the whole 16-bit bulletFlags word; which of its
            // bits count is decided per bit by getBitFlag.
            if (hasFlag(0xF)) {
                bulletFlags = reader.readUInt16() & 65535;
            }

            // Fields follow a fixed stream order that is not bit order, for example 0x80 before
            // 0x10 and 0x100000 before 0x10000; writeTo and getSize repeat exactly this order.
            if (hasFlag(0x80)) {
                bulletChar = reader.readInt16();
            }

            if (hasFlag(0x10)) {
                bulletFontRef = reader.readUInt16();
            }

            if (hasFlag(0x40)) {
                bulletSize = reader.readInt16();
            }

            if (hasFlag(0x20)) {
                bulletColor = new AsyncResult(reader.readUInt32());
            }

            if (hasFlag(0x800)) {
                // The value is checked against TextAlignment before it is stored, so a
                // RenderException leaves this.textAlignment unchanged; the local shadows the
                // field, hence the explicit this.
                int textAlignment = reader.readUInt16() & 65535;
                if (!EnumHelper.isDefinedValue(TypeUtil.toType(TextAlignment.class), textAlignment)) {
                    throw new RenderException(
                            "[ms-ppt] 2.9.20 TextPFException contains wrong value in textAlignment field which is not present in 2.13.27 TextAlignmentEnum enumeration.");
                }

                this.textAlignment = textAlignment;
            }

            if (hasFlag(0x1000)) {
                lineSpacing = reader.readInt16();
            }

            if (hasFlag(0x2000)) {
                spaceBefore = reader.readInt16();
            }

            if (hasFlag(0x4000)) {
                spaceAfter = reader.readInt16();
            }

            if (hasFlag(0x100)) {
                leftMargin = reader.readInt16();
            }

            if (hasFlag(0x400)) {
                indent = reader.readInt16();
            }

            if (hasFlag(0x8000)) {
                defaultTabSize = reader.readInt16();
            }

            if (hasFlag(0x100000)) {
                // TabCollection reads its own variable-length data from the stream, so getSize
                // takes its length from getDataSize rather than a fixed count.
                tabStops = new TabCollection(reader);
            }

            if (hasFlag(0x10000)) {
                // Validated like textAlignment, here against TextFontAlignmentEnum, and stored
                // only if defined.
                int fontAlign = reader.readUInt16() & 65535;
                if (!EnumHelper.isDefinedValue(TypeUtil.toType(TextFontAlignmentEnum.class),
                        fontAlign)) {
                    throw new RenderException(
                            "[ms-ppt] 2.9.20 TextPFException contains wrong value in fontAlign field which is not present in 2.13.31 TextFontAlignmentEnum enumeration.");
                }

                this.fontAlign = fontAlign;
            }

            // The three wrap bits share one word, read once when any of them is set.
            if (hasFlag(0xE0000)) {
                wrapFlags = reader.readUInt16() & 65535;
            }

            if (hasFlag(0x200000)) {
                // Validated against ReadingDirection before it replaces the field.
                int textDirection = reader.readUInt16() & 65535;
                if (!EnumHelper.isDefinedValue(TypeUtil.toType(ReadingDirection.class), textDirection)) {
                    throw new RenderException(
                            "[ms-ppt] 2.9.20 TextPFException contains wrong value in textDirection field which is not present in 2.13.30 TextDirectionEnum enumeration.");
                }

                this.textDirection = textDirection;
            }
        }

        if (hasFlag(0x3800000)) {
            if (hasFlag(0x800000)) {
                bulletBlip = reader.readInt16();
            }

            if (hasFlag(0x2000000)) {
                // Any non-zero 16-bit value reads as true; writeTo always writes 1 or 0 back.
                bulletHasScheme = reader.readInt16() != 0;
            }

            if (hasFlag(0x1000000)) {
                // The scheme reads its fields into the existing instance.
                bulletScheme.readFields(reader);
            }
        }
    }

    public final void writeTo(RecordWriter writer) {
        // Widened to an unsigned long so a mask with the top bit set is written as its 32-bit
        // pattern rather than as a negative value.
        writer.writeUInt32(mask & 0xFFFFFFFFL);
        if (hasFlag(0x3FFDFF)) {
            if (hasFlag(0xF)) {
                writer.writeUInt16(bulletFlags & 65535);
            }

            if (hasFlag(0x80)) {
                writer.writeInt16(bulletChar);
            }

            if (hasFlag(0x10)) {
                writer.writeUInt16(bulletFontRef);
            }

            if (hasFlag(0x40)) {
                writer.writeInt16(bulletSize);
            }

            if (hasFlag(0x20)) {
                writer.writeUInt32(bulletColor.getRawValue());
            }

            if (hasFlag(0x800)) {
                writer.writeUInt16(textAlignment & 65535);
            }

            if (hasFlag(0x1000)) {
                writer.writeInt16(lineSpacing);
            }

            if (hasFlag(0x2000)) {
                writer.writeInt16(spaceBefore);
            }

            if (hasFlag(0x4000)) {
                writer.writeInt16(spaceAfter);
            }

            if (hasFlag(0x100)) {
                writer.writeInt16(leftMargin);
            }

            if (hasFlag(0x400)) {
                writer.writeInt16(indent);
            }

            if (hasFlag(0x8000)) {
                writer.writeInt16(defaultTabSize);
            }

            if (hasFlag(0x100000)) {
                tabStops.writeTabs(writer);
            }

            if (hasFlag(0x10000)) {
                writer.writeUInt16(fontAlign & 65535);
            }

            if (hasFlag(0xE0000)) {
                writer.writeUInt16(wrapFlags & 65535);
            }

            if (hasFlag(0x200000)) {
                writer.writeUInt16(textDirection & 65535);
            }
        }

        if (hasFlag(0x3800000)) {
            if (hasFlag(0x800000)) {
                writer.writeInt16(bulletBlip);
            }

            if (hasFlag(0x2000000)) {
                writer.writeUInt16((bulletHasScheme ? 1 : 0) & 65535);
            }

            if (hasFlag(0x1000000)) {
                bulletScheme.writeFields(writer);
            }
        }
    }

    public final int getSize() {
        // Starts at 4 for the mask and adds each present field's byte count in the same grouping
        // as writeTo; for example mask 0x1820 gives 4 + 4 (colour) + 2 (alignment) + 2 (line
        // spacing) = 12.
        int size = 4;
        if (hasFlag(0x3FFDFF)) {
            if (hasFlag(0xF)) {
                size += 2;
            }

            if (hasFlag(0x80)) {
                size += 2;
            }

            if (hasFlag(0x10)) {
                size += 2;
            }

            if (hasFlag(0x40)) {
                size += 2;
            }

            if (hasFlag(0x20)) {
                size += 4;
            }

            if (hasFlag(0x800)) {
                size += 2;
            }

            if (hasFlag(0x1000)) {
                size += 2;
            }

            if (hasFlag(0x2000)) {
                size += 2;
            }

            if (hasFlag(0x4000)) {
                size += 2;
            }

            if (hasFlag(0x100)) {
                size += 2;
            }

            if (hasFlag(0x400)) {
                size += 2;
            }

            if (hasFlag(0x8000)) {
                size += 2;
            }

            if (hasFlag(0x100000)) {
                // Variable-sized, so the length is asked of the tab collection, as it is of
                // bulletScheme below.
                size += tabStops.getDataSize();
            }

            if (hasFlag(0x10000)) {
                size += 2;
            }

            if (hasFlag(0xE0000)) {
                size += 2;
            }

            if (hasFlag(0x200000)) {
                size += 2;
            }
        }

        if (hasFlag(0x3800000)) {
            if (hasFlag(0x800000)) {
                size += 2;
            }

            if (hasFlag(0x2000000)) {
                size += 2;
            }

            if (hasFlag(0x1000000)) {
                size += bulletScheme.getSize();
            }
        }

        return size;
    }

    /**
     * Fills fields missing here from other and leaves fields already present untouched, then ORs
     * other's mask into this one; a null other changes nothing.
     */
    public void merge(ParagraphProperties other) {
        if (other == null) {
            return;
        }

        // Only properties set in other but not here are taken over.
        int opmask = other.mask;
        // XOR with the shared bits leaves only the bits set in other alone: mask 0x30 and
        // other.mask 0x21 give opmask 0x21 ^ 0x20 = 0x01.
        opmask ^= other.mask & mask;
        if ((opmask & 0x3FFDFF) != 0) {
            if ((opmask & 0xF) != 0) {
                // bulletFlags is merged bit by bit: a bit absent here (getBitFlag -1) takes
                // other's state, and if that is also -1, setBitFlag just keeps the mask bit clear.
                for (int flagMask : flagMasks) {
                    if (getBitFlag(flagMask) == -1) {
                        setBitFlag(flagMask, other.getBitFlag(flagMask));
                    }
                }
            }

            if ((opmask & 0x80) != 0) {
                bulletChar = other.bulletChar;
            }

            // The font reference is taken only when this object's bullet bit 2 is absent or 1, as
            // checked after the loop above has merged it; when skipped, the own bulletFontRef
            // stays while the closing OR still sets bit 0x10.
            if (getBitFlag(2) != 0 && (opmask & 0x10) != 0) {
                bulletFontRef = other.bulletFontRef;
            }

            if ((opmask & 0x40) != 0) {
                bulletSize = other.bulletSize;
            }

            if ((opmask & 0x20) != 0) {
                // Object fields such as bulletColor, tabStops and bulletScheme are assigned by
                // reference, so both objects then share one instance.
                bulletColor = other.bulletColor;
            }

            if ((opmask & 0x800) != 0) {
                textAlignment = other.textAlignment;
            }

            if ((opmask & 0x1000) != 0) {
                lineSpacing = other.lineSpacing;
            }

            if ((opmask & 0x2000) != 0) {
                spaceBefore = other.spaceBefore;
            }

            if ((opmask & 0x4000) != 0) {
                spaceAfter = other.spaceAfter;
            }

            if ((opmask & 0x100) != 0) {
                leftMargin = other.leftMargin;
            }

            if ((opmask & 0x400) != 0) {
                indent = other.indent;
            }

            if ((opmask & 0x8000) != 0) {
                defaultTabSize = other.defaultTabSize;
            }

            if ((opmask & 0x100000) != 0) {
                tabStops = other.tabStops;
            }

            if ((opmask & 0x10000) != 0) {
                fontAlign = other.fontAlign;
            }

            if ((opmask & 0xE0000) != 0) {
                wrapFlags = other.wrapFlags;
            }

            if ((opmask & 0x200000) != 0) {
                textDirection = other.textDirection;
            }
        }

        if ((opmask & 0x3800000) != 0) {
            if ((opmask & 0x800000) != 0) {
                bulletBlip = other.bulletBlip;
            }

            if ((opmask & 0x2000000) != 0) {
                bulletHasScheme = other.bulletHasScheme;
            }

            if ((opmask & 0x1000000) != 0) {
                bulletScheme = other.bulletScheme;
            }
        }

        // Applied last; every check above uses opmask, computed before any change, apart from
        // getBitFlag(2), which sees the merged bullet bits.
        mask |= other.mask;
    }

    /**
     * Clears this object's mask bit for each field present in both with an equal value, so
     * afterwards this keeps only the fields that differ from other or that other lacks; the field
     * values themselves stay in place. A null other changes nothing.
     */
    public void intersect(ParagraphProperties other) {
        if (other == null) {
            return;
        }

        int opmask = other.mask & mask;
        if ((opmask & 0x3FFDFF) != 0) {
            if ((opmask & 0xF) != 0) {
                // When the whole bulletFlags word is equal, all four low mask bits go at once;
                // otherwise each bullet bit is dropped only if both objects have it present with
                // the same value.
                if (bulletFlags == other.bulletFlags) {
                    setFlag(0xF, false);
                } else {
                    for (int index = 0; index < flagMasks.length; ++index) {
                        byte flag1 = getBitFlag(flagMasks[index]);
                        byte flag2 = other.getBitFlag(flagMasks[index]);
                        if (flag1 != -1 && flag1 == flag2) {
                            setBitFlag(flagMasks[index], (byte) -1);
                        }
                    }
                }
            }

            if ((opmask & 0x80) != 0 && bulletChar == other.bulletChar) {
                setFlag(0x80, false);
            }

            if ((opmask & 0x10) != 0 && bulletFontRef == other.bulletFontRef) {
                setFlag(0x10, false);
            }

            if ((opmask & 0x40) != 0 && bulletSize == other.bulletSize) {
                setFlag(0x40, false);
            }

            // bulletColor and, below, tabStops are compared by reference, while bulletScheme is
            // compared with isEqualTo.
            if ((opmask & 0x20) != 0 && bulletColor == other.bulletColor) {
                setFlag(0x20, false);
            }

            if ((opmask & 0x800) != 0 && textAlignment == other.textAlignment) {
                setFlag(0x800, false);
            }

            if ((opmask & 0x1000) != 0 && lineSpacing == other.lineSpacing) {
                setFlag(0x1000, false);
            }

            if ((opmask & 0x2000) != 0 && spaceBefore == other.spaceBefore) {
                setFlag(0x2000, false);
            }

            if ((opmask & 0x4000) != 0 && spaceAfter == other.spaceAfter) {
                setFlag(0x4000, false);
            }

            if ((opmask & 0x100) != 0 && leftMargin == other.leftMargin) {
                setFlag(0x100, false);
            }

            if ((opmask & 0x400) != 0 && indent == other.indent) {
                setFlag(0x400, false);
            }

            if ((opmask & 0x8000) != 0 && defaultTabSize == other.defaultTabSize) {
                setFlag(0x8000, false);
            }

            if ((opmask & 0x100000) != 0 && tabStops == other.tabStops) {
                setFlag(0x100000, false);
            }

            if ((opmask & 0x10000) != 0 && fontAlign == other.fontAlign) {
                setFlag(0x10000, false);
            }

            if ((opmask & 0xE0000) != 0 && wrapFlags == other.wrapFlags) {
                // Clearing 0xE0000 drops all three wrap bits together.
                setFlag(0xE0000, false);
            }

            if ((opmask & 0x200000) != 0 && textDirection == other.textDirection) {
                setFlag(0x200000, false);
            }
        }

        if ((opmask & 0x3800000) != 0) {
            if ((opmask & 0x800000) != 0 && bulletBlip == other.bulletBlip) {
                setFlag(0x800000, false);
            }

            if ((opmask & 0x2000000) != 0 && bulletHasScheme == other.bulletHasScheme) {
                setFlag(0x2000000, false);
            }

            if ((opmask & 0x1000000) != 0 && bulletScheme.isEqualTo(other.bulletScheme)) {
                setFlag(0x1000000, false);
            }
        }
    }

    @Override
    public String toString() {
        MutableString builder = new MutableString();
        builder.appendWithNewline(StringUtil.format("  PFMask: 0x{0:X}, {1}", mask & 0xFFFFFFFFL,
                EnumConverter.format(ParagraphFlags.class, mask)));
        if (hasFlag(0x3FFDFF)) {
            if (hasFlag(0xF)) {
                builder.appendWithNewline(StringUtil.format("  Bulletflags   : 0x{0:X}, {1}", bulletFlags & 65535,
                        EnumConverter.format(BulletFlags.class, bulletFlags)));
                if (hasFlag(1)) {
                    builder.appendWithNewline(StringUtil.format("  HasBullet     : {0}", getBitFlag(1) == 1));
                }

                if (hasFlag(2)) {
                    builder.appendWithNewline(StringUtil.format("  BulletHasFont : {0}", getBitFlag(2) == 1));
                }

                if (hasFlag(4)) {
                    builder.appendWithNewline(StringUtil.format("  BulletHasColor: {0}", getBitFlag(4) == 1));
                }

                if (hasFlag(8)) {
                    builder.appendWithNewline(StringUtil.format("  BulletHasSize : {0}", getBitFlag(8) == 1));
                }
            }

            if (hasFlag(0x80)) {
                builder.appendWithNewline(StringUtil.format("  BulletChar: {0}", bulletChar));
            }

            if (hasFlag(0x10)) {
                builder.appendWithNewline(StringUtil.format("  BulletFontRef: {0}", bulletFontRef));
            }

            if (hasFlag(0x40)) {
                builder.appendWithNewline(StringUtil.format("  BulletSize: {0}", bulletSize));
            }

            if (hasFlag(0x20)) {
                builder.appendWithNewline(StringUtil.format("  BulletColor: {0}", bulletColor));
            }

            if (hasFlag(0x800)) {
                builder.appendWithNewline(
                        StringUtil.format("  TextAlignment: {0}", EnumConverter.format(TextAlignment.class, textAlignment)));
            }

            if (hasFlag(0x1000)) {
                builder.appendWithNewline(StringUtil.format("  LineSpacing: {0}", lineSpacing));
            }

            if (hasFlag(0x2000)) {
                builder.appendWithNewline(StringUtil.format("  SpaceBefore: {0}", spaceBefore));
            }

            if (hasFlag(0x4000)) {
                builder.appendWithNewline(StringUtil.format("  SpaceAfter: {0}", spaceAfter));
            }

            if (hasFlag(0x100)) {
                builder.appendWithNewline(StringUtil.format("  LeftMargin: {0}", leftMargin));
            }

            if (hasFlag(0x400)) {
                builder.appendWithNewline(StringUtil.format("  Indent: {0}", indent));
            }

            if (hasFlag(0x8000)) {
                builder.appendWithNewline(StringUtil.format("  DefaultTabSize: {0}", defaultTabSize));
            }

            if (hasFlag(0x100000)) {
                builder.appendWithNewline(StringUtil.format("  TabStops: {0}", tabStops));
            }

            if (hasFlag(0x10000)) {
                builder.appendWithNewline(
                        StringUtil.format("  FontAlign: {0}", EnumConverter.format(TextFontAlignmentEnum.class, fontAlign)));
            }

            if (hasFlag(0xE0000)) {
                builder.appendWithNewline(StringUtil.format("  Wrapflags   : 0x{0:X}, {1}", wrapFlags & 65535,
                        EnumConverter.format(TextWrapMode.class, wrapFlags)));
                if (hasFlag(0x20000)) {
                    builder.appendWithNewline(StringUtil.format("  CharWrap: {0}", getWrapFlag(1) == 1));
                }

                if (hasFlag(0x40000)) {
                    builder.appendWithNewline(StringUtil.format("  WordWrap: {0}", getWrapFlag(2) == 1));
                }

                if (hasFlag(0x80000)) {
                    builder.appendWithNewline(StringUtil.format("  Overfow: {0}", getWrapFlag(4) == 1));
                }
            }

            if (hasFlag(0x200000)) {
                // Added with appendString, so unlike the other lines it gets no trailing newline.
                builder.appendString(
                        StringUtil.format("  TextDirection: {0}", EnumConverter.format(ReadingDirection.class, textDirection)));
            }
        }

        if (hasFlag(0x3800000)) {
            if (hasFlag(0x800000)) {
                builder.appendWithNewline(StringUtil.format("  BulletBlip: {0}", bulletBlip));
            }

            if (hasFlag(0x2000000)) {
                builder.appendWithNewline(StringUtil.format("  BulletHasScheme: {0}", bulletHasScheme));
            }

            if (hasFlag(0x1000000)) {
                builder.appendWithNewline(StringUtil.format("  BulletScheme: {0}", bulletScheme.toString()));
            }
        }

        return builder.toString();
    }

    final void onStamp(long stamp) {
    }

    public final boolean isEmpty() {
        // A zero mask is the state in which readFrom consumed only 4 bytes, and matches treats two
        // such objects as equal.
        return mask == 0;
    }

    /**
     * Requires identical masks first; since both masks are then equal, each test below only
     * compares fields that both objects hold.
     */
    final boolean matches(ParagraphProperties other) {
        if (mask != other.mask) {
            return false;
        }

        if (mask == 0) {
            return true;
        }

        if (hasFlag(0xF) && bulletFlags != other.bulletFlags) {
            return false;
        }

        if (hasFlag(0x80) && bulletChar != other.bulletChar) {
            return false;
        }

        // Font references are compared as unsigned 16-bit values, and colours below as unsigned
        // 32-bit raw values.
        if (hasFlag(0x10) && (bulletFontRef & 65535) != (other.bulletFontRef & 65535)) {
            return false;
        }

        if (hasFlag(0x40) && bulletSize != other.bulletSize) {
            return false;
        }

        if (hasFlag(0x20) && (bulletColor.getRawValue() & 0xFFFFFFFFL) != (other.bulletColor.getRawValue() & 0xFFFFFFFFL)) {
            return false;
        }

        if (hasFlag(0x800) && textAlignment != other.textAlignment) {
            return false;
        }

        if (hasFlag(0x1000) && lineSpacing != other.lineSpacing) {
            return false;
        }

        if (hasFlag(0x2000) && spaceBefore != other.spaceBefore) {
            return false;
        }

        if (hasFlag(0x4000) && spaceAfter != other.spaceAfter) {
            return false;
        }

        if (hasFlag(0x100) && leftMargin != other.leftMargin) {
            return false;
        }

        if (hasFlag(0x400) && indent != other.indent) {
            return false;
        }

        if (hasFlag(0x8000) && defaultTabSize != other.defaultTabSize) {
            return false;
        }

        // Tab stops are compared here through isSameAs, not by reference as in intersect.
        if (hasFlag(0x100000) && !tabStops.isSameAs(other.tabStops)) {
            return false;
        }

        if (hasFlag(0x10000) && fontAlign != other.fontAlign) {
            return false;
        }

        if (hasFlag(0xE0000) && wrapFlags != other.wrapFlags) {
            return false;
        }

        if (hasFlag(0x200000) && textDirection != other.textDirection) {
            return false;
        }

        if (hasFlag(0x800000) && bulletBlip != other.bulletBlip) {
            return false;
        }

        if (hasFlag(0x2000000) && bulletHasScheme != other.bulletHasScheme) {
            return false;
        }

        if (hasFlag(0x1000000) && !bulletScheme.isEqualTo(other.bulletScheme)) {
            return false;
        }

        return true;
    }

    /**
     * 0x108500 is the union of bits 0x100, 0x400, 0x8000 and 0x100000, so this is true when any of
     * leftMargin, indent, defaultTabSize or tabStops is present.
     */
    public final boolean hasBulletFlags() {
        return hasFlag(0x108500);
    }

    /**
     * Only false has an effect, clearing those same four mask bits; true leaves the mask as it is.
     */
    public final void setBulletsEnabled(boolean value) {
        if (!value) {
            setFlag(0x108500, false);
        }
    }

    protected final boolean hasFlag(int flag) {
        return (mask & flag) != 0;
    }

    /**
     * Setting and then XOR-ing clears every bit of flag whatever its prior state, so setFlag(0xF,
     * false) removes all four bullet bits in one call.
     */
    protected final void setFlag(int flag, boolean value) {
        mask |= flag;
        if (!value) {
            mask ^= flag;
        }
    }

    /**
     * Returns -1 when the matching mask bit is absent, else 1 or 0 from bulletFlags; for example
     * flag 4 with mask bit 4 set and bulletFlags 0x5 gives 1.
     */
    protected final byte getBitFlag(int flag) {
        if (!hasFlag(bitIndex(flag))) {
            return -1;
        } else {
            return (bulletFlags & flag) != 0 ? (byte) 1 : (byte) 0;
        }
    }

    /**
     * -1 clears the mask bit; 0 or 1 sets the mask bit, then forces the bulletFlags bit on and,
     * for 0, back off with XOR.
     */
    protected final void setBitFlag(int flag, byte value) {
        int index = bitIndex(flag);
        if (value == -1) {
            // OR then XOR clears the bit whether or not it was set.
            mask = (mask | index) ^ index;
        } else {
            mask |= index;
            bulletFlags |= flag;
            if (value == 0) {
                bulletFlags ^= flag;
            }
        }
    }

    private int bitIndex(int flag) {
        // A bullet bit's mask bit has the same value, so flag 2 maps to mask bit 2; a flag with
        // none of the low four bits, such as 16, gives 0 and throws.
        int res = flag & 15;
        if (res == 0) {
            throw new ImageFormatException();
        }
        return res;
    }

    /**
     * Same three-state result as getBitFlag, but the presence bit comes from wrapIndex and the
     * value from wrapFlags.
     */
    protected final byte getWrapFlag(int flag) {
        if (!hasFlag(wrapIndex(flag))) {
            return -1;
        } else {
            return (wrapFlags & flag) != 0 ? (byte) 1 : (byte) 0;
        }
    }

    protected final void setWrapFlag(int flag, byte value) {
        // Mirrors setBitFlag: -1 clears the presence bit, while 0 or 1 sets it and forces the
        // wrapFlags bit.
        int index = wrapIndex(flag);
        if (value == -1) {
            mask = (mask | index) ^ index;
        } else {
            mask |= index;
            wrapFlags |= flag;
            if (value == 0) {
                wrapFlags ^= flag;
            }
        }
    }

    // Maps wrap flag bits 1, 2 and 4 to the mask bits 0x20000, 0x40000 and 0x80000.
    private int wrapIndex(int flag) {
        // The flag is shifted left by 17 and masked with 0xF0000 (983040); flag 8 would become
        // 0x100000, which the mask removes, so it throws, as does 0.
        int res = (int) ((flag & 4294967295L) << 17 & 983040L);
        if (res == 0) {
            throw new ImageFormatException();
        }
        return res;
    }
}
