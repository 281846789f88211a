/*
 * Writes a glyph data table holding only the glyphs a filter selects, copying each one's bytes
 * from the source font file. setFilter must be called first, since getGlyph and writeContent both
 * ask the filter's guard whether an index is kept. writeContent makes two passes over the location
 * table. The first sums the kept glyphs' sizes into length[0]. The second seeks to each kept glyph
 * in the source glyph table and copies its bytes into a buffer, which then goes to writeTable.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;

import java.util.Iterator;

public class GlyphStreamWriter extends GlyphDataTable {
    private ObservableFontProgram glyphFilter;

    public GlyphStreamWriter(GlyphDataTable source) {
        super(source.getFontFile(), 0L, 0L, 0L);
    }

    public final void setFilter(ObservableFontProgram filter) {
        this.glyphFilter = filter;
    }

    @Override
    public Element3 getGlyph(int glyphIndex) {
        // Glyphs outside the filter's set come back as null.
        return this.glyphFilter.getGuard().contains(glyphIndex) ? this.getFontFile().getFont().getGlyphTable().getGlyph(glyphIndex) : null;
    }

    @Override
    public void writeContent(byte[][] content, long[] length, long[] checksum) {
        FontStreamReader reader = new FontStreamReader(this.getFontFile().getStream());
        try {
            length[0] = 0L;
            Iterator iterator = this.glyphFilter.getGuard().getIterator();
            try {
                while (iterator.hasNext()) {
                    int glyphIndex = TypeUtil.unbox(iterator.next(), int.class).intValue();
                    long start = this.getSourceFont().getLocationTable().getOffsets().getOffset(glyphIndex);
                    long end = this.getSourceFont().getLocationTable().getOffsets().getOffset(glyphIndex + 1);
                    // A glyph's size is the distance between its offset and the next one, e.g. 100
                    // and 140 give 40; the running sum is kept to unsigned 32 bits.
                    length[0] = (length[0] & 4294967295L) + (MathUtils.abs((int) end - (int) start) & 4294967295L) & 4294967295L;
                }
            } finally {
                // The iterator is disposed only when it implements Disposable, and this runs even
                // if the loop throws.
                if (TypeUtil.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            BufferStream buffer = new BufferStream();
            try {
                BinaryWriter writer = new BinaryWriter(buffer, true);
                try {
                    // One scratch array serves every glyph and is replaced only when a glyph is
                    // larger than any array so far, starting from 256 bytes.
                    byte[] bytes = new byte[256];

                    for (int i = 0; i < this.getSourceFont().getLocationTable().getOffsets().getCount(); ++i) {
                        if (this.glyphFilter.getGuard().contains(i)) {
                            long start = this.getSourceFont().getLocationTable().getOffsets().getOffset(i);
                            long end = this.getSourceFont().getLocationTable().getOffsets().getOffset(i + 1);
                            // Glyph offsets are relative to the source glyph table, so the table's
                            // own offset is added before seeking.
                            reader.seek((this.getSourceFont().getGlyphTable().getTableOffset() & 4294967295L) + (start & 4294967295L) & 4294967295L);
                            int size = MathUtils.abs((int) end - (int) start);
                            this.glyphFilter.getFont().getLocationTable().getOffsets().getOffset(i);
                            if (bytes.length < size) {
                                bytes = new byte[size];
                            }

                            reader.readBytesInto(size, bytes, 0);
                            writer.writeBytes(bytes, size);
                        }
                    }

                    this.writeTable(writer, buffer, content, length, checksum);
                } finally {
                    writer.dispose();
                }
            } finally {
                buffer.dispose();
            }
        } finally {
            reader.dispose();
        }
    }
}
