/*
 * Presents a glyf table limited to the glyphs whose indices are keys in a LazyTableWrapper's glyph
 * map, and writes out only those glyphs' bytes. The constructor keeps only the original's
 * directory, with zero checksum, offset and length, and setFont must be called before any other
 * method because each of them reads the wrapper. Lookups for mapped indices go to the glyf table
 * of the directory's context font, and other indices report no glyph. readDecoded copies each
 * mapped glyph's byte span from the page back to back and then finishes through finishStream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathUtils;

import java.util.Iterator;

class GlyfTable2 extends GlyfTable
{
    private LazyTableWrapper font;

    GlyfTable2(GlyfTable origin)
    {
        super(origin.getDirectory(), 0, 0, 0);

    }
    
    void setFont(LazyTableWrapper value)
    {
        font = value;
    }

    @Override
    public boolean hasGlyph(int index)
    {
        if (font.getGlyphMap().containsKey(index))
        {
            return this.getDirectory().getContext().getGlyf().hasGlyph(index);
        }
        else
        {
            return false;
        }
    }

    @Override
    public Glyph getGlyph(long offset)
    {
        // The offset argument is cast to int and used as a glyph index key.
        if (font.getGlyphMap().containsKey((int)offset))
        {
            return this.getDirectory().getContext().getGlyf().getGlyph(offset);
        }
        else
        {
            return null;
        }
    }

    @Override
    void readDecoded(byte[][] result, long[] newOffset, long[] newChecksum)
    {

        FontDataReader r = new FontDataReader(this.getDirectory().getPage());
        try
        {
            FontDataWriter xbody;
            MemoryStream2 ss;
            // Суммарная длина выбранных глифов
            newOffset[0] = 0;
            // The first pass totals the spans of all mapped glyphs into newOffset[0].
            Iterator iterator = this.font.getGlyphMap().getKeys().iterator();
            while (iterator.hasNext())
            {
                int index = (Integer)iterator.next();
                long curOffset = this.getFont().getLoca().getOffsets().getOffset(index) & 0xFFFFFFFFL;
                long nextOffset = this.getFont().getLoca().getOffsets().getOffset(index + 1) & 0xFFFFFFFFL;
                // A span is the distance between consecutive loca offsets, so offsets 100 and 140
                // add 40.
                newOffset[0] = (newOffset[0] & 0xFFFFFFFFL) + (MathUtils.abs((nextOffset & 0xFFFFFFFFL) - (curOffset & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
            }

            ss = new MemoryStream2();
            try
            {
                xbody = new FontDataWriter(ss, true);
                try
                {
                    byte[] buff = new byte[256];
                    // Walking every loca index instead of the map keys writes the chosen glyphs in
                    // ascending index order.
                    for (int i = 0; i < this.getFont().getLoca().getOffsets().size(); i++)
                    {
                        if (this.font.getGlyphMap().containsKey(i))
                        {
                            long curOffset = this.getFont().getLoca().getOffsets().getOffset(i) & 0xFFFFFFFFL;
                            long nextOffset = this.getFont().getLoca().getOffsets().getOffset(i + 1) & 0xFFFFFFFFL;
                            // Glyph data starts at the glyf table's offset on the page plus the
                            // glyph's loca offset.
                            r.seek((this.getFont().getGlyf().getOffset() & 0xFFFFFFFFL) + (curOffset & 0xFFFFFFFFL));
                            int length = (int)MathUtils.abs((nextOffset & 0xFFFFFFFFL) - (curOffset & 0xFFFFFFFFL));
                            // смещение глифа в исходном шрифте (не используется)
                            long origoffset = this.font.getSourceFont().getLoca().getOffsets().getOffset(i) & 0xFFFFFFFFL;
                            // The buffer starts at 256 bytes and is replaced by a larger one only
                            // when a glyph needs more room.
                            if (buff.length < length)
                            {
                                buff = new byte[length];
                            }
                            r.readBytes(length, buff, 0);
                            // Only length bytes are written, because the reused buffer can hold
                            // more than that.
                            xbody.writeBytesCount(buff, length);
                        }
                    }
                    // заканчиваем потоки и читаем готовый результат
                    finishStream(xbody, ss, result, newOffset, newChecksum);
                }
                finally
                {
                    if (xbody != null)
                    {
                        xbody.dispose();
                    }
                }
            }
            finally
            {
                if (ss != null)
                {
                    ss.dispose();
                }
            }
        }
        finally
        {
            if (r != null)
            {
                r.dispose();
            }
        }
    }
}
