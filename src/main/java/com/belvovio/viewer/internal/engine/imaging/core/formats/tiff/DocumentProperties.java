/*
 * Holds document properties as TIFF items in the inherited item store and turns them into a byte
 * array of TIFF data. Setters put one-value items at fixed ids with kind -1, which keeps any kind
 * the id already had. serialize writes the header and one IFD from the stored items, plus defaults
 * for missing ids. When a palette is set, a second IFD follows whose entries point at the palette
 * bytes saved after it.
 */
package com.belvovio.viewer.internal.engine.imaging.core.formats.tiff;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.tiff.values.UndefinedValue;
import com.belvovio.viewer.internal.tiff.values.RationalArrayValue;
import com.belvovio.viewer.internal.tiff.values.UShortArrayValue;
import com.belvovio.viewer.internal.tiff.values.ULongArrayValue;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.bytes2.ArrayDataWriter;
import com.belvovio.viewer.internal.tiff5.TiffDataType2;
import com.belvovio.viewer.internal.tiff5.LongFraction;
import com.belvovio.viewer.internal.tiff5.TiffIfd;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.Disposable;

/**
 Properties stored as TIFF items, with an optional palette image.
 */
public final class DocumentProperties extends PaletteSource
{
    /**
     * Stores the text as an AsciiValue under id 306, replacing any item already stored at that id.
     */
    public final void setTitle(String title)
    {
        addStringItem(306, title, -1);
    }

    /**
	 Gets the 16-bit value of item 296, 2 when it is missing.
	 */
    public final int getFlags()
    {
        // The default also applies when the stored item is not a UShortArrayValue or holds no
        // values.
        return this.getIntValue(296, 2) & 0xFFFF;
    }

    /**
	 Sets the 16-bit value of item 296.
	 */
    public final void setFlags(int value)
    {
        // Only the low 16 bits are kept, so 70000 is stored as 70000 & 0xFFFF = 4464.
        addIntItem(296, value & 0xFFFF, -1);
    }

    /**
	 The palette image, written after the main data when set.
	 */
    private RasterImage3 palette;

    public final RasterImage3 getPalette()
    {
        return this.palette;
    }

    public final void setPalette(RasterImage3 value)
    {
        // The old palette is disposed before the new one is stored, so this object owns the image
        // it holds.
        Disposable disposable = TypeUtil.cast(this.palette, Disposable.class);
        if (disposable != null)
        {
            disposable.dispose();
        }
        this.palette = value;
    }

    /**
	 Gets the left margin.
	 */
    public final LongFraction getLeftMargin()
    {
        // Null when no item 282 is stored, when it is not a rational array, or when that array is
        // empty.
        return this.getFirstValue(282);
    }

    public final void setLeftMargin(LongFraction value)
    {
        addValue(282, value, -1);
    }

    /**
	 Gets the right margin.
	 */
    public final LongFraction getRightMargin()
    {
        return this.getFirstValue(283);
    }

    public final void setRightMargin(LongFraction value)
    {
        addValue(283, value, -1);
    }

    /**
	 Serializes the properties as TIFF data, followed by the palette image when one is set.
	 
	 @return
	 The serialized data.
	 */
    public final byte[] serialize()
    {
        // The output is built in memory, and the finally block disposes the stream once toArray
        // has copied the bytes out.
        SubRangeStream stream = new SubRangeStream(new BufferStream(), true);
        try
        {
            ArrayDataWriter writer = new ArrayDataWriter(stream);
            // The item arrays are copied into new lists, so the defaults added next reach only the
            // output and never the stored items.
            ItemList tags = new ItemList(SystemArray.toGenericList(this.getPrimaryItems()));
            ItemList values = new ItemList(SystemArray.toGenericList(this.getSecondaryItems()));
            TiffDataType2[] extra = this.getExtraItems();
            this.addDefaultEntries(tags, values);
            TiffIfd ifd = new TiffIfd((TiffDataType2[]) tags.toArray(new TiffDataType2[0]), (TiffDataType2[]) values.toArray(new TiffDataType2[0]), extra, null);
            TiffIfd.writeHeader(writer);
            long ifdSize = ifd.getIfdSize();
            // The second argument is the position just after this IFD; the flag is true only when
            // no palette IFD follows.
            ifd.write(writer, writer.getPosition() + ifdSize, this.palette == null);

            if (this.palette != null)
            {
                TiffDataType2[] paletteEntries;
                // Six fixed entries that take no values from the stored items; offset and length
                // start at 0 and are filled in after the palette is saved.
                paletteEntries = new TiffDataType2[6];
                UShortArrayValue formatEntry = new UShortArrayValue(259);
                formatEntry.setValues(new int[]{6});
                RationalArrayValue leftMarginEntry = new RationalArrayValue(282);
                leftMarginEntry.setRationals(new LongFraction[]{new LongFraction(72L, 1L)});
                RationalArrayValue rightMarginEntry = new RationalArrayValue(283);
                rightMarginEntry.setRationals(new LongFraction[]{new LongFraction(72L, 1L)});
                UShortArrayValue flagsEntry = new UShortArrayValue(296);
                flagsEntry.setValues(new int[]{2});
                ULongArrayValue paletteOffsetEntry = new ULongArrayValue(513);
                paletteOffsetEntry.setValues(new long[]{0L});
                ULongArrayValue paletteLengthEntry = new ULongArrayValue(514);
                paletteLengthEntry.setValues(new long[]{0L});
                paletteEntries[0] = formatEntry;
                paletteEntries[1] = leftMarginEntry;
                paletteEntries[2] = rightMarginEntry;
                paletteEntries[3] = flagsEntry;
                paletteEntries[4] = paletteOffsetEntry;
                paletteEntries[5] = paletteLengthEntry;

                TiffIfd paletteIfd = new TiffIfd(paletteEntries, null, null, null);

                long paletteIfdSize = paletteIfd.getIfdSize();
                long position = writer.getPosition();
                long offset = position + paletteIfdSize;
                // Align the palette data to a 4-byte boundary.
                long padding = 4 - offset % 4;
                // For example, position 100 and an IFD size of 74 give offset 174, 174 % 4 = 2,
                // padding 2 and offset 176; an aligned offset gives padding 4 and stays as it is.
                if (padding != 4)
                {
                    offset += padding;
                }

                // The palette bytes go after the space kept for its IFD, which is written later at
                // the saved position.
                stream.setPosition(offset);

                this.palette.save(stream.getStream());
                long length = stream.getPosition() - offset;

                paletteOffsetEntry.setValues(new long[]{offset & 0xFFFFFFFFL});
                paletteLengthEntry.setValues(new long[]{length & 0xFFFFFFFFL});

                long end = offset + length;
                // Goes back to the gap before the palette data so the palette IFD, now holding the
                // real offset and length, can be written there.
                writer.setPosition(position);

                paletteIfd.write(writer, end, true);
            }

            return stream.toArray();
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    /**
     * Adds an entry only for ids with no stored item; 282, 283, 296 and 531 go into the tag list,
     * while 36864, 37121 and 40961 go into the value list.
     */
    private void addDefaultEntries(ItemList<TiffDataType2> tags, ItemList<TiffDataType2> values)
    {
        if (!this.hasItem(282))
        {
            RationalArrayValue entry = new RationalArrayValue(282);
            // The main IFD defaults to 96 for both margins, unlike the 72/1 written into the
            // palette IFD.
            entry.setRationals(new LongFraction[]{new LongFraction(96L)});
            tags.addItem(entry);
        }
        if (!this.hasItem(283))
        {
            RationalArrayValue entry = new RationalArrayValue(283);
            entry.setRationals(new LongFraction[]{new LongFraction(96L)});
            tags.addItem(entry);
        }
        if (!this.hasItem(296))
        {
            UShortArrayValue entry = new UShortArrayValue(296);
            entry.setValues(new int[]{2});
            tags.addItem(entry);
        }
        if (!this.hasItem(531))
        {
            UShortArrayValue entry = new UShortArrayValue(531);
            entry.setValues(new int[]{1});
            tags.addItem(entry);
        }
        if (!this.hasItem(36864))
        {
            UndefinedValue entry = new UndefinedValue(36864);
            entry.setValues(new byte[]{
            });
            values.addItem(entry);
        }
        if (!this.hasItem(37121))
        {
            UndefinedValue entry = new UndefinedValue(37121);
            entry.setValues(new byte[]{
            });
            values.addItem(entry);
        }
        if (!this.hasItem(40961))
        {
            UShortArrayValue entry = new UShortArrayValue(40961);
            entry.setValues(new int[]{1});
            values.addItem(entry);
        }
    }
}
