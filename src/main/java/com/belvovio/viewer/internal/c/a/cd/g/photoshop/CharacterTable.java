/*
 * Holds the properties of a character-layout record and serializes them after the default header.
 * The order is flags, a six-double transform, pivot, counted font records, counted format entries,
 * a reserved short, six ints, counted glyph entries with 4 padding bytes, and finally a payload
 * array. writeBody first overwrites some payload bytes from the min/max bounds. getLength adds up
 * the same pieces in the same order. Every count comes from an array length, with a null array
 * counting as zero. The setters only store values, so anything inconsistent surfaces only when
 * writeBody or getLength runs.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.core.imaging.psd.RecordStream;
import com.belvovio.viewer.internal.core.imaging.psd.format.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;

/// <summary>
/// A type table that encodes character properties.
/// </summary>
public class CharacterTable extends ContentHeader
{
    private short flags;
    /**
     * Written as exactly six doubles. A null array, or one of any other length, is written as 48
     * zero bytes instead.
     */
    private double[] transform;
    private short pivot;
    private short reserved;

    private int baseOffset;
    private int scale;
    private int offsetX;
    private int offsetY;
    private int spanX;
    private int spanY;
    private short kind;
    private short minX;
    private short minY;
    private short maxX;
    private short maxY;
    /**
     * Written last. writeBody overwrites indices 0 to 9 and 25 to 32 of this array itself, so it
     * must hold at least 33 bytes.
     */
    private byte[] payload;
    private FontRecord[] entries;
    private GlyphEntry[] glyphs;
    private FormatEntry[] formats;


    @Override
    public int getSignature()
    {
        // "8BIM"
        return 943868237;
    }

    @Override
    public int getId()
    {
        // "tySh"
        return 1954108264;
    }

    @Override
    public int getLength()
    {
        // The 54 bytes are 48 for the six transform doubles, plus 2 each for flags, pivot and the
        // font count.
        int len = 6 * 8 + 6; // basic
        // As in the writer, null entries count as zero through getEntryCount.
        for (int i = 0; i < this.getEntryCount(); i++)
        {
            len += this.entries[i].getByteSize();
        }

        // Two bytes for the count, plus 26 per FormatEntry: two shorts, five ints and two flag
        // bytes.
        len += 2 + (this.getFormatCount() * 26);
        // The reserved short, six ints and the glyph count short: 2 + 24 + 2 = 28.
        len += 7 * 4;
        // The 4 zero bytes written after the glyph count, plus 4 bytes per GlyphEntry.
        len += 4 + (4 * this.getGlyphCount());
        len += this.getPayload().length;
        return len;
    }

    public void setFlags(short value)
    {
        flags = value;
    }

    public double[] getTransform()
    {
        return transform;
    }

    public void setTransform(double[] value)
    {
        transform = value;
    }

    public void setPivot(short value)
    {
        pivot = value;
    }

    /**
     * Gets the number of contained entries.
     */
    public short getEntryCount()
    {
        // A null array yields 0, so getLength and writeBody both skip the loop and write a zero
        // count.
        short count = 0;
        if (this.getEntries() != null)
        {
            count = (short) this.getEntries().length;
        }

        return count;
    }

    /**
     * Gets the contained entries.
     */
    public FontRecord[] getEntries()
    {
        return this.entries;
    }

    /**
     * Sets the contained entries.
     */
    public void setEntries(FontRecord[] value)
    {
        entries = value;
    }

    /**
     * Gets the number of format entries.
     */
    public short getFormatCount()
    {
        short count = 0;
        if (this.getFormats() != null)
        {
            count = (short) this.getFormats().length;
        }

        return count;
    }

    /**
     * Gets the format entries.
     */
    public FormatEntry[] getFormats()
    {
        return this.formats;
    }

    /**
     * Sets the format entries.
     */
    public void setFormats(FormatEntry[] value)
    {
        formats = value;
    }

    public void setReserved(short value)
    {
        reserved = value;
    }

    public void setBaseOffset(int value)
    {
        baseOffset = value;
    }

    public void setScale(int value)
    {
        scale = value;
    }

    public void setOffsetX(int value)
    {
        offsetX = value;
    }

    public void setOffsetY(int value)
    {
        offsetY = value;
    }

    public void setSpanX(int value)
    {
        spanX = value;
    }

    public void setSpanY(int value)
    {
        spanY = value;
    }

    public short getGlyphCount()
    {
        short count = 0;
        if (this.getGlyphs() != null)
        {
            count = (short) this.getGlyphs().length;
        }

        return count;
    }

    /** Gets the glyphs. */
    public GlyphEntry[] getGlyphs()
    {
        return this.glyphs;
    }

    /**
     * Sets the glyphs.
     */
    public void setGlyphs(GlyphEntry[] value)
    {
        glyphs = value;
    }

    public void setKind(short value)
    {
        kind = value;
    }

    /**
     * Gets the minimum x.
     */
    public short getMinX()
    {
        return this.minX;
    }

    /**
     * Sets the minimum x.
     */
    public void setMinX(short value)
    {
        this.minX = value;
    }

    /**
     * Gets the minimum y.
     */
    public short getMinY()
    {
        return this.minY;
    }

    /**
     * Sets the minimum y.
     */
    public void setMinY(short value)
    {
        this.minY = value;
    }

    /**
     * Gets the maximum x.
     */
    public short getMaxX()
    {
        return this.maxX;
    }

    /**
     * Sets the maximum x.
     */
    public void setMaxX(short value)
    {
        this.maxX = value;
    }

    /**
     * Gets the maximum y.
     */
    public short getMaxY()
    {
        return this.maxY;
    }

    /**
     * Sets the maximum y.
     */
    public void setMaxY(short value)
    {
        this.maxY = value;
    }

    /**
     * Gets the payload.
     */
    public byte[] getPayload()
    {
        return this.payload;
    }

    /**
     * Sets the payload.
     */
    public void setPayload(byte[] value)
    {
        this.payload = value;
    }

    /**
     * Writes the fields in the exact order that getLength sums them. Any field added here needs a
     * matching term there.
     */
    @Override
    public void writeBody(RecordStream writer, int version)
    {
        writeDefaultHeader(writer);
        writer.write(ByteConverter2.toBytes(this.flags));

        // write the transform, or zeros when it is missing
        if (this.getTransform() != null && this.getTransform().length == 6)
        {
            double[] transform = this.getTransform();

            for (double v : transform)
            {
                writer.write(ByteConverter2.toBytes(v));
            }
        }
        else
        {
            // Keeps later offsets fixed whether or not a transform is set.
            writer.write(new byte[(Double.SIZE / Byte.SIZE) * 6]);
        }

        // write pivot
        writer.write(ByteConverter2.toBytes(this.pivot));

        // write fonts
        short fontCount = this.getEntryCount();
        writer.write(ByteConverter2.toBytes(fontCount));

        FontRecord[] fonts = this.getEntries();
        // The loop runs to the count taken from the array length, so every element must be
        // non-null. The same holds for the formats and glyphs loops below.
        for (int i = 0; i < fontCount; i++)
        {
            fonts[i].write(writer);
        }

        // write formats
        short formatCount = this.getFormatCount();
        writer.write(ByteConverter2.toBytes(formatCount));

        FormatEntry[] formats = this.getFormats();
        for (int i = 0; i < formatCount; i++)
        {
            formats[i].writeTo(writer, version);
        }

        // write reserved
        writer.write(ByteConverter2.toBytes(this.reserved));

        writer.write(ByteConverter2.toBytes(this.baseOffset));
        writer.write(ByteConverter2.toBytes(this.scale));
        writer.write(ByteConverter2.toBytes(this.offsetX));
        writer.write(ByteConverter2.toBytes(this.offsetY));
        writer.write(ByteConverter2.toBytes(this.spanX));
        writer.write(ByteConverter2.toBytes(this.spanY));

        short glyphCount = this.getGlyphCount();
        writer.write(ByteConverter2.toBytes(glyphCount));
        // These 4 zero bytes are the 4 that getLength adds before the glyph entries.
        writer.write(new byte[4]);

        GlyphEntry[] glyphs = this.getGlyphs();
        for (int i = 0; i < glyphCount; i++)
        {
            glyphs[i].writeTo(writer, version);
        }

        // patch the bounds into the payload
        byte[] total = this.getPayload();

        // Each bound is cast to its low byte and written twice. For example, minX 0x0123 puts 0x23
        // into both index 25 and index 26.
        total[25] = (byte) this.minX;
        total[26] = (byte) this.minX;
        total[27] = (byte) this.minY;
        total[28] = (byte) this.minY;

        total[29] = (byte) this.maxX;
        total[30] = (byte) this.maxX;
        total[31] = (byte) this.maxY;
        total[32] = (byte) this.maxY;

        // scaled bounds, not used further
        int scaledMinX = this.minX / 65535 * 255;
        int scaledMinY = this.minY / 65535 * 255;
        int scaledMaxX = this.maxX / 65535 * 255;
        // Index 0 and index 1 are set to zero. The same bound pattern then repeats at indices 2 to
        // 9.
        total[0] = 0;

        // write min/max duplicates
        total[1] = (byte) 0;
        total[2] = (byte) this.minX;
        total[3] = (byte) this.minX;
        total[4] = (byte) this.minY;
        total[5] = (byte) this.minY;

        total[6] = (byte) this.maxX;
        total[7] = (byte) this.maxX;
        total[8] = (byte) this.maxY;
        total[9] = (byte) this.maxY;

        // The whole payload is written, including the patched bytes. Its length is the last term
        // in getLength.
        writer.write(total);
    }
}
