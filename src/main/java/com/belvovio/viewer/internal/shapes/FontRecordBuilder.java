/*
 * Builds a property-list record from a cell style by turning each modified part of the style into
 * a small tagged byte array, then joining them behind a fixed header. The build method gates each
 * group (font, number format, fill, alignment, borders, protection) on the style's isModified
 * bits. The private createProperty, createInt32Property, createColorProperty and
 * createBorderProperty helpers each return one encoded property, and writeColor and
 * toColorTypeCode encode the colors inside them. After the list is filled, build totals the
 * lengths, allocates data, writes the header and count, and copies the properties in the order
 * they were added.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.cells.runtime.system.ByteConverter2;
import com.belvovio.viewer.internal.engine.core.cells.runtime.system.collections.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

class FontRecordBuilder extends DataRecord2
{

    /**
     * Encoded properties, one byte array each, in emit order; build replaces the list on every
     * call, so nothing carries over between builds.
     */
    private ArrayList properties;

    FontRecordBuilder()
    {
        setTypeFromInt(2189);
    }

    void build(CellStyle style, boolean flag, Workbook2 workbook)
    {
        this.properties = new ArrayList();
        // Bytes before the first property: the header up to offset 12, four bytes from offset 12,
        // then the two-byte count at offset 16, so properties start at 18.
        int size = 18;
        // Font properties need both a stored font and this bit; each property inside then needs
        // its own bit.
        if (style.getStoredFont() != null && style.isModified(20))
        {
            FontInfo3 font = style.getFont();
            if (style.isModified(3))
            {
                int colorIndex = font.getColorIndex(false, new boolean[]
                        {
                                false
                        });
                ListUtils.add(this.properties, this.createColorProperty(5, font.getColor(), colorIndex, false, workbook));
            }
            // The name also has to be non-null, because the string helper calls length() on it and
            // would throw on null.
            if (style.isModified(2) && font.getName() != null)
            {
                ListUtils.add(this.properties, this.createProperty(24, font.getName()));
            }
            if (style.isModified(4))
            {
                ListUtils.add(this.properties, this.createProperty(25, font.getWeight()));
            }
            if (style.isModified(6))
            {
                ListUtils.add(this.properties, this.createProperty(26, DecimalValues.toUnderlineCode(font.getUnderline())));
            }
            if (style.isModified(8))
            {
                ListUtils.add(this.properties, this.createProperty(27, (int) font.getEscapement()));
            }
            // Unlike the other font properties, the scheme is emitted whenever it is non-null,
            // with no isModified check.
            if (style.getFont().getScheme() != null)
            {
                ListUtils.add(this.properties, this.createProperty(37, DecimalValues.toSchemeCode(style.getFont().getScheme())));
            }
            if (style.isModified(5))
            {
                ListUtils.add(this.properties, this.createProperty(28, font.isItalic()));
            }
            if (style.isModified(7))
            {
                ListUtils.add(this.properties, this.createProperty(29, font.getStrikeout()));
            }
            if (style.isModified(9))
            {
                ListUtils.add(this.properties, this.createProperty(35, font.getFamily()));
            }
            if (style.isModified(1))
            {
                // Size is the only font property written in the four-byte form; the others use the
                // one- or two-byte helpers.
                ListUtils.add(this.properties, this.createInt32Property(36, font.getSize()));
            }
        }
        // Emits two properties, the format string and then its index; a null custom format would
        // throw in the string helper.
        if (style.isModified(16384))
        {
            int formatIndex = style.getNumberFormatIndex();
            ListUtils.add(this.properties, this.createProperty(38, style.getCustomNumberFormat()));
            ListUtils.add(this.properties, this.createProperty(41, formatIndex));
        }
        // The three fill bits share one pattern code, which is computed once when any of them is
        // set.
        if (style.isModified(4194304) || style.isModified(8388608) || style.isModified(16777216))
        {
            int patternCode = DecimalValues.toPatternCode(style.getPattern());
            if (style.isModified(4194304))
            {
                // Only the low byte of the pattern code is stored.
                ListUtils.add(this.properties, this.createProperty((byte) 0, (byte) patternCode));
            }
            if (style.isModified(8388608))
            {
                ListUtils.add(this.properties, this.createColorProperty((byte) 1, style.foregroundColor, style.getForegroundColorIndex(), false, workbook));
            }
            if (style.isModified(16777216))
            {
                ListUtils.add(this.properties, this.createColorProperty((byte) 2, style.backgroundColor, style.getBackgroundColorIndex(), false, workbook));
            }
        }
        if (style.isModified(2097152))
        {
            ListUtils.add(this.properties, this.createProperty((byte) 15, (byte) DecimalValues.toHorizontalAlignmentCode(style.getHorizontalAlignment())));
            ListUtils.add(this.properties, this.createProperty((byte) 16, (byte) DecimalValues.toVerticalAlignmentCode(style.getVerticalAlignment())));
            int rotation = style.getRotation();
            // negative angles are stored as 91..180
            if (rotation < 0)
            {
                // Angles from 0 to 90 are kept as they are; for example, -45 becomes 90 - (-45) =
                // 135.
                rotation = 90 - rotation;
            }
            ListUtils.add(this.properties, this.createProperty((byte) 17, (byte) rotation));
            ListUtils.add(this.properties, this.createProperty((byte) 18, style.getIndent()));
            // A direction property is emitted only for values 1 and 2; any other value emits
            // nothing.
            if (style.getTextDirection() == 1)
            {
                ListUtils.add(this.properties, this.createProperty((byte) 19, (byte) 1));
            }
            else if (style.getTextDirection() == 2)
            {
                ListUtils.add(this.properties, this.createProperty((byte) 19, (byte) 2));
            }
            ListUtils.add(this.properties, this.createProperty((byte) 20, style.getWrapText()));
            ListUtils.add(this.properties, this.createProperty((byte) 22, style.getShrinkToFit()));
        }
        // 16224 is the union of the eight bits tested below (32, 64, 256, 512, 1024, 2048, 4096,
        // 8192), so this block runs if any of them is set and borders exist.
        if (style.isModified(16224) && style.getBorders() != null)
        {
            BigNumber borders = style.getBorders();
            CellFormat5 border = null;
            if (style.isModified(1024))
            {
                border = borders.getChannel(4);
                ListUtils.add(this.properties, this.createBorderProperty((byte) 6, border, workbook));
            }
            if (style.isModified(2048))
            {
                border = borders.getChannel(8);
                ListUtils.add(this.properties, this.createBorderProperty((byte) 7, border, workbook));
            }
            if (style.isModified(256))
            {
                border = borders.getChannel(1);
                ListUtils.add(this.properties, this.createBorderProperty((byte) 8, border, workbook));
            }
            if (style.isModified(512))
            {
                border = borders.getChannel(2);
                ListUtils.add(this.properties, this.createBorderProperty((byte) 9, border, workbook));
            }
            // Cleared so that property 10 is written only when bit 8192 or 4096 sets it; if both
            // are set, channel 16 is the one encoded because it is read last.
            border = null;
            if (style.isModified(8192))
            {
                border = borders.getChannel(32);
                ListUtils.add(this.properties, new byte[]
                        {
                        });
            }
            if (style.isModified(4096))
            {
                border = borders.getChannel(16);
                ListUtils.add(this.properties, new byte[]
                        {
                        });
            }
            if (border != null)
            {
                ListUtils.add(this.properties, this.createBorderProperty((byte) 10, border, workbook));
            }
            if (style.isModified(64))
            {
                // Bit 64 reads channel 64, but bit 32 below reads channel 128, so bits and
                // channels do not match one-to-one.
                CellFormat5 verticalBorder = borders.getChannel(64);
                ListUtils.add(this.properties, this.createBorderProperty((byte) 11, verticalBorder, workbook));
            }
            if (style.isModified(32))
            {
                CellFormat5 horizontalBorder = borders.getChannel(128);
                ListUtils.add(this.properties, this.createBorderProperty((byte) 12, horizontalBorder, workbook));
            }
        }
        if (style.isModified(67108864))
        {
            ListUtils.add(this.properties, this.createProperty((byte) 43, style.isLocked()));
            ListUtils.add(this.properties, this.createProperty((byte) 44, style.getFormulaHidden()));
        }
        // Sums the property lengths onto the 18 header bytes to get the exact record size.
        Iterator iterator = this.properties.iterator();
        while (iterator.hasNext())
        {
            byte[] bytes = (byte[]) iterator.next();
            size += bytes.length;
        }

        // Replaces any array the color and border helpers left in data while the properties were
        // built.
        this.data = new byte[size];
        this.setDataLength((short) size);
        this.data[0] = -115;
        this.data[1] = 8;
        if (flag)
        {
            this.data[12] |= 2;
        }
        int offset = 12;
        this.data[offset] = 3;
        // the property count follows two reserved bytes
        offset += 4;
        // The count goes in two bytes at offset 16, just before the first property.
        byte[] countBytes = ByteConverter2.getBytes(this.properties.size());
        System.arraycopy(countBytes, 0, this.data, offset, 2);
        int position = offset + 2;
        // Copies the properties back to back in list order, so position ends exactly at size.
        for (Object property : this.properties)
        {
            byte[] bytes = (byte[]) property;
            System.arraycopy(bytes, 0, this.data, position, bytes.length);
            position += bytes.length;
        }
    }

    private byte[] createProperty(int type, boolean value)
    {
        // Booleans are stored as a single byte, 1 or 0.
        return this.createProperty(type, (byte) (value ? 1 : 0));
    }

    private byte[] createProperty(int type, byte value)
    {
        // Layout: a two-byte type, then byte 2 holds the total length (5), byte 3 is left zero,
        // and the value sits in byte 4.
        byte[] result = new byte[5];
        byte[] bytes = ByteConverter2.getBytes(type);
        System.arraycopy(bytes, 0, result, 0, 2);
        result[2] = 5;
        result[4] = value;
        return result;
    }

    private byte[] createProperty(int type, int value)
    {
        // Six-byte form with length byte 6; only the first two bytes from getBytes(value) are
        // copied, so any value needing more than 16 bits loses its upper bytes.
        byte[] result = new byte[6];
        byte[] bytes = ByteConverter2.getBytes(type);
        System.arraycopy(bytes, 0, result, 0, 2);
        result[2] = 6;
        bytes = ByteConverter2.getBytes(value);
        System.arraycopy(bytes, 0, result, 4, 2);
        return result;
    }

    private byte[] createInt32Property(int type, int value)
    {
        // Eight-byte form with length byte 8, holding all four bytes of the value at offset 4.
        byte[] result = new byte[8];
        byte[] bytes = ByteConverter2.getBytes(type);
        System.arraycopy(bytes, 0, result, 0, 2);
        result[2] = 8;
        bytes = ByteConverter2.getBytes(value);
        System.arraycopy(bytes, 0, result, 4, 4);
        return result;
    }

    private byte[] createColorProperty(int type, BitFlags color, int colorIndex, boolean automatic, Workbook2 workbook)
    {
        // The 12-byte result is the 4-byte prefix plus the 8-byte color block that writeColor
        // fills at offset 4. It is built in data because writeColor writes there; build
        // reallocates data later.
        this.data = new byte[12];
        byte[] bytes = ByteConverter2.getBytes(type);
        System.arraycopy(bytes, 0, this.data, 0, 2);
        this.data[2] = 12;
        if (automatic)
        {
            this.data[4] = 4;
        }
        else
        {
            this.writeColor(this.data, 4, color, 64, workbook);
        }
        return this.data;
    }

    private byte[] createProperty(int type, String value)
    {
        // Sized for two bytes per character after a six-byte prefix; for example, "Arial" gives 6
        // + 5*2 = 16, so 16 goes at offset 2 and 5 at offset 4.
        byte[] result = new byte[6 + value.length() * 2];
        byte[] bytes = ByteConverter2.getBytes(type);
        System.arraycopy(bytes, 0, result, 0, 2);
        bytes = ByteConverter2.getBytes(result.length);
        System.arraycopy(bytes, 0, result, 2, 2);
        bytes = ByteConverter2.getBytes(value.length());
        System.arraycopy(bytes, 0, result, 4, 2);
        bytes = Encoding2.forUnicode().encode4(value);
        System.arraycopy(bytes, 0, result, 6, bytes.length);
        return result;
    }

    private byte[] createBorderProperty(int type, CellFormat5 border, Workbook2 workbook)
    {
        // Fourteen bytes: the prefix, an 8-byte color block at offsets 4 to 11, and a two-byte
        // border style code at offset 12.
        this.data = new byte[14];
        byte[] bytes = ByteConverter2.getBytes(type);
        System.arraycopy(bytes, 0, this.data, 0, 2);
        this.data[2] = 14;
        this.writeColor(this.data, 4, border.flags, 64, workbook);
        bytes = ByteConverter2.getBytes(DecimalValues.toBorderStyleCode(border.getLevel()));
        System.arraycopy(bytes, 0, this.data, 12, 2);
        return this.data;
    }

    // writes the color type, index, tint and RGB bytes starting at the given offset
    void writeColor(byte[] buffer, int offset, BitFlags color, int autoIndex, Workbook2 workbook)
    {
        // An automatic color writes type byte 1 and a two-byte index (64 in every call here) and
        // leaves the other block bytes zero.
        if (color.isAutomatic())
        {
            this.data[offset] = 1;
            byte[] indexBytes = ByteConverter2.getBytes(autoIndex);
            System.arraycopy(indexBytes, 0, this.data, offset + 1, 2);
        }
        else
        {
            // The type code is shifted left with the low bit set; for example, color type 1 maps
            // to 4, giving 4<<1 | 1 = 9.
            this.data[offset + 0] = (byte) (255 & this.toColorTypeCode(color.getColorType()) << 1 & 254 | 1);
            this.data[offset + 1] = (byte) color.getIndex();
            // Tint is scaled to a signed 16-bit value and truncated; for example, 0.5 becomes
            // 16383.
            byte[] tintBytes = ByteConverter2.getBytes((short) (int) (color.getTint() * 32767.0));
            System.arraycopy(tintBytes, 0, this.data, offset + 2, 2);
            int rgb = color.toRgb(workbook);
            // RGB is split into red, green and blue bytes; for example, 0x336699 gives 0x33, 0x66
            // and 0x99, and byte 7 is set to 0xFF.
            this.data[offset + 4] = (byte) ((rgb & 16711680) >> 16);
            this.data[offset + 5] = (byte) ((rgb & '\uff00') >> 8);
            this.data[offset + 6] = (byte) (rgb & 255);
            this.data[offset + 7] = -1;
        }
    }

    byte toColorTypeCode(int colorType)
    {
        // Types 0 to 4 map to codes 0, 4, 2, 1 and 3; an unknown type falls through to 4, the same
        // code as type 1.
        switch (colorType)
        {
            case 0:
                return 0;
            case 1:
                return 4;
            case 2:
                return 2;
            case 3:
                return 1;
            case 4:
                return 3;
            default:
                break;
        }
        return 4;
    }
}
