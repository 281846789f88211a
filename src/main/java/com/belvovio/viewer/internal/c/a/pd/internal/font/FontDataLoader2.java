/*
 * Writes a font program's bytes to output through a StreamWriter2. For a CachedFontWrapper,
 * loadFontBytes first makes sure the notdef glyph name is among the wrapper's handlers. It then
 * reads the header, the index after it and the next index through a TableStreamReader, and passes
 * that last index through CharStringEncoder. Finally it copies the first descriptor's whole source
 * stream to output. Any other program is copied verbatim without that preparation. loadSubsetted
 * instead serialises a TrueTypeFont2's parsed operands through FontTableWriter with filtering on.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

class FontDataLoader2 extends FontStreamBase
{
    @Override
    public void loadFontBytes()
    {
        CachedFontWrapper cachedFont = TypeHelper.tryCast(program, CachedFontWrapper.class);
        if (cachedFont != null)
        {
            StreamWriter2 bw = new StreamWriter2(output, false);
            try 
            {
                //apply glyph notdef
                {
                    CachedFontWrapper wrap = (CachedFontWrapper)program;
                    TrueTypeFont2 fnt = (TrueTypeFont2)cachedFont.getInner();
                    // Testing contains first means repeated calls add the notdef name only once.
                    if (!wrap.getHandlers().contains(GlyphName.getNotdef()))
                    {
                        wrap.getHandlers().add(GlyphName.getNotdef());
                    }

                    MemoryStream2 sw = new MemoryStream2();
                    try 
                    {
                        // The reader starts at offset 0 of the source, and every later read
                        // advances it. The header must therefore be read first, and IndexReader
                        // continues exactly where the copied index ended.
                        TableStreamReader br = new TableStreamReader(program.getSource().getDescriptors()[0].getSource(), 0);
                        try 
                        {
                            CffOffsets offsets = new CffOffsets();
                            // copy header
                            byte[] header = br.readBytes(fnt.getGlyphCount2().getHeader().getCharStrings().getLength());
                            sw.write(header, 0, header.length);

                            // copy the first index after the header
                            int length = (int)(fnt.getGlyphCount2().getCharStrings().getEndOffset() - fnt.getGlyphCount2().getCharStrings().getStartOffset() + 1);
                            // The end offset is treated as inclusive, hence the + 1: start 4 and
                            // end 20 give 17 bytes.
                            byte[] topDict = br.readBytes(length);
                            sw.write(topDict, 0, topDict.length);

                            // read the next index
                            IndexReader reader = new IndexReader(br);
                            RunData data = new RunData();
                            // Parses the following index into a fresh RunData (count, offset size,
                            // offsets and data bytes) for the encoder.
                            reader.readIndex(data);

                            // encode the index
                            CharStringEncoder encoder = new CharStringEncoder();
                            encoder.encode(offsets, data);
                        }
                        finally 
                        {
                            if (br != null)
                            {
                                br.dispose();
                            }
                        }
                    }
                    finally 
                    {
                        if (sw != null)
                        {
                            sw.dispose();
                        }
                    }

                    // copy the whole font data
                    byte[] data;
                    {
                        // A separate BinaryReader reads as many bytes as the source stream reports
                        // as its length, and these go to output unchanged.
                        BinaryReader br = new BinaryReader(program.getSource().getDescriptors()[0].getSource().getStream());
                        try 
                        {
                            data = br.readBytes((int)br.getBaseStream().getLength());
                        }
                        finally 
                        {
                            if (br != null)
                            {
                                br.dispose();
                            }
                        }
                    }
                    bw.writeBytes(data);
                }
            }
            finally 
            {
                if (bw != null)
                {
                    bw.dispose();
                }
            }
        }
        else
        {
            // Programs that are not cached skip the notdef and index handling; the first
            // descriptor's stream is copied as is.
            StreamWriter2 bw = new StreamWriter2(output, false);
            try 
            {
                Stream stream = program.getSource().getDescriptors()[0].getSource().getStream();
                byte[] data;
                {
                    BinaryReader br = new BinaryReader(stream);
                    try 
                    {
                        data = br.readBytes((int)stream.getLength());
                    }
                    finally 
                    {
                        if (br != null)
                        {
                            br.dispose();
                        }
                    }
                }
                bw.writeBytes(data);
            }
            finally 
            {
                if (bw != null)
                {
                    bw.dispose();
                }
            }
        }
    }

    void loadSubsetted()
    {
        loadFont(true);
    }

    void loadFont(boolean useFilter)
    {
        TrueTypeFont2 font = TypeHelper.tryCast(program, TrueTypeFont2.class);
        // useFilter is passed through as StreamWriter2's second argument; loadFontBytes passes
        // false in both branches, loadSubsetted passes true.
        StreamWriter2 stream = new StreamWriter2(output, useFilter);
        try 
        {
            FontTableWriter writer = new FontTableWriter(font.getParseContext().getOperands(), stream);
            writer.write();
        }
        finally 
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }
}
