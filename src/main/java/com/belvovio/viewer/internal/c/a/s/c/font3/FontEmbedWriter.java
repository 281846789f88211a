/*
 * For a CompositeLayer font, makes sure the .notdef glyph is in its glyph set and parses the first
 * font file into a scratch buffer and a CFF entry. It then copies that file's whole base stream to
 * the output through a big-endian writer. Fonts of any other type produce no output. Each stream
 * is disposed in a finally block, so a failure still releases it.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class FontEmbedWriter extends FontWriter {
    @Override
    public void write() {
        if (TypeUtil.cast(font, CompositeLayer.class) != null) {

            BigEndianWriter writer = new BigEndianWriter(output, false);
            try {
                CompositeLayer f = (CompositeLayer) (font);
                FontFace sf = (FontFace) (f.getGpos());
                // the .notdef glyph is always kept
                if (!f.getGsub().contains(GlyphName.NOTDEF)) {
                    f.getGsub().add(GlyphName.NOTDEF);
                }

                int offset = 0;
                BufferStream ms = new BufferStream();
                try {
                    FontDataReader fontIOStream = new FontDataReader(f.getSource().getFontFiles()[0].getFontStream(), 0);
                    try {
                        EncodingRecord t2 = new EncodingRecord();
                        // Reads are sequential: first the header's size in bytes, then offset more
                        // bytes, and TableWriter2 is then given the same reader.
                        byte[] h = fontIOStream.readBytes(sf.getMetrics().getHeader().getSize());
                        ms.write(h, 0, h.length);
                        // The byte count is dataOffset minus dataLength plus one, so a dataOffset
                        // of 500 with a dataLength of 100 copies 401 bytes.
                        offset = (int) (sf.getMetrics().getDataBlock().getDataOffset() - sf.getMetrics().getDataBlock().getDataLength() + 1);
                        byte[] ms2 = fontIOStream.readBytes(offset);
                        ms.write(ms2, 0, ms2.length);

                        TableWriter2 so2 = new TableWriter2(fontIOStream);
                        CffCharEntry l = new CffCharEntry();
                        so2.write(l);

                        new FontSerializer().serialize(t2, l);

                    } finally {
                        if (fontIOStream != null) fontIOStream.dispose();
                    }
                } finally {
                    if (ms != null) ms.dispose();
                }

                BinaryReader bindr = new BinaryReader(f.getSource().getFontFiles()[0].getFontStream().getBaseStream());
                byte[] data;
                try {
                    // The whole base stream is read in one call, with its long length cast to int.
                    data = bindr.readBytes((int) f.getSource().getFontFiles()[0].getFontStream().getBaseStream().getLength());
                } finally {
                    if (bindr != null) bindr.dispose();
                }
                writer.writeBytes(data);
            } finally {
                if (writer != null) writer.dispose();
            }
        }
    }

    public FontEmbedWriter() {
    }
}
