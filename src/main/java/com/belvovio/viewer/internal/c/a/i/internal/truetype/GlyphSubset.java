/*
 * Exposes only the glyphs whose IDs are keys in the owner's cache, delegating lookups to the base
 * font's glyph table. readPaddedData first sums the byte lengths of those glyphs from the location
 * offsets, then copies each one's bytes from the source stream into a memory stream, which it
 * passes to completeRead. setOwner must be called before any other method, since each one reads
 * the owner's cache.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 Glyph table that exposes only the glyphs used by the owning font.
*/
class GlyphSubset extends GlyphTableBase {
    private DeferredFont owner;

    /**
     Creates a glyph subset based on the original glyph table

     @param glyphTable 
    */
    GlyphSubset(GlyphTableBase glyphTable) {
        // Only the source is taken from the given table; the zeros leave offset and lengths to be
        // derived later.
        super(glyphTable.getSource(), 0, 0, 0);
    }

    void setOwner(DeferredFont fontProgram) {
        owner = fontProgram;
    }

    @Override
    public boolean contains(int glyphId) {
        // Returns false for any ID not in the owner's cache, even if the base font has that glyph.
        if (owner.getCache().containsKey(glyphId)) {
            return getSource().getBaseFont().getGlyphs().contains(glyphId);
        }
        return false;
    }

    @Override
    public ShapeState getGlyph(long id) {
        if (owner.getCache().containsKey((int) id)) {
            return getSource().getBaseFont().getGlyphs().getGlyph(id);
        }
        return null;
    }

    @Override
    void readPaddedData(byte[][] array, long[] operands, long[] antecedentlocation) {
        BinaryReader reader = new BinaryReader(getSource().getStream());
        try {
            operands[0] = 0;
            for (int antecedentIdx : owner.getCache().getKeys()) {
                // A glyph's length is the gap between its offset and the next one, read as
                // unsigned 32-bit values; offsets 100 and 160 give 60 bytes.
                long offset = getFont().getLocationTable().getOffsets().get(antecedentIdx) & 0xFFFFFFFFL;
                long nextOffset = getFont().getLocationTable().getOffsets().get(antecedentIdx + 1) & 0xFFFFFFFFL;
                long len = MathHelper.Abs((long) (nextOffset & 0xFFFFFFFFL) - (offset & 0xFFFFFFFFL));
                // The running total in operands[0] is the full byte size of the subset's glyph
                // data.
                operands[0] = (operands[0] & 0xFFFFFFFFL) + (long) (len & 0xFFFFFFFFL);
            }
            MemoryStream2 stream = new MemoryStream2();
            try {
                BigEndianWriter writer = new BigEndianWriter(stream, true);
                try {
                    byte[] buf = new byte[256];
                    // Walks glyph indices in ascending order, so the copied bytes follow glyph
                    // order whatever order the cache keys come in.
                    for (int i = 0; i < getFont().getLocationTable().getOffsets().size(); i++) {
                        if (owner.getCache().containsKey(i)) {
                            long start = getFont().getLocationTable().getOffsets().get(i) & 0xFFFFFFFFL;
                            long end = getFont().getLocationTable().getOffsets().get(i + 1) & 0xFFFFFFFFL;
                            // Location offsets are relative to the glyph table, so the table
                            // entry's offset is added to reach the absolute stream position.
                            reader.seek((getFont().getTableEntry().getOffset() & 0xFFFFFFFFL) + (long) (start & 0xFFFFFFFFL));
                            int len = (int) MathHelper.Abs((long) (end & 0xFFFFFFFFL) - (long) (start & 0xFFFFFFFFL));
                            long newStart = owner.getBaseFont().getLocationTable().getOffsets().get(i) & 0xFFFFFFFFL;
                            // The buffer grows only when a glyph is longer than any seen so far
                            // and is reused otherwise.
                            if (buf.length < len) {
                                buf = new byte[len];
                            }
                            reader.readBytesInto(len, buf, 0);
                            writer.writeBytes(buf, len);
                        }
                    }
                    completeRead(writer, stream, array, operands, antecedentlocation);
                }
                finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            }
            finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
        finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }
}
