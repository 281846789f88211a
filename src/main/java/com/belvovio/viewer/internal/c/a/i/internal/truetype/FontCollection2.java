/*
 * Lists the fonts in a TTC collection. It checks the four-byte tag against "ttcf" ignoring case,
 * skips the version, then reads a 32-bit font count and one 32-bit offset per font. For each
 * offset it duplicates the source, seeks there, wraps it in a TtcFontFile and parses it with
 * TtfFontParser. Fonts that parse to null are dropped.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * OpenType fonts collection parser.
 */
public class FontCollection2 implements ItemList {

    /**
     * Read once by the header reader; each font gets its own duplicate.
     */
    private DataStream source;

    // Constant TTC tag.
    private static final String TTC_TAG = "ttcf";

    // Creates an instance of FontCollection2.
    // Parameter - path to the file with TTC extension.
    public FontCollection2(String pathToTtc) {
        source = new FontFileReader(pathToTtc);
    }

    // Creates an instance of FontCollection2.
    // Parameter - data stream containing source font data.
    public FontCollection2(DataStream input) {
        source = input;
    }

    @Override
    public FontProgram[] getFonts() {
        try {
            ObjectList<FontProgram> result = new ObjectList<>();
            BinaryReader reader = new BinaryReader(source);

            try {
                String headerTag = reader.readEncodedString(4, "us-ascii");
                if (StringHelper.compare(headerTag, TTC_TAG, true) != 0) {
                    throw new FontKey("Incorrect TTC file header.");
                }

                // Skip version.
                reader.readFixed();

                // Despite its name, this array holds one offset per font; the count is read as
                // unsigned 32-bit and cast to int for the length.
                long[] numFonts = new long[(int) (reader.readUInt32() & 0xFFFFFFFFL & 0xFFFFFFFFL)];
                for (int i = 0; i < numFonts.length; i++) {
                    numFonts[i] = reader.readUInt32();
                }

                for (int i = 0; i < numFonts.length; i++) {
                    // Duplicating lets each font seek independently of the reader still positioned
                    // in the header.
                    DataStream stream = (DataStream) source.duplicate();
                    stream.seek(numFonts[i]);
                    FontFile file = new TtcFontFile(i, FrameShape.getDefault(), stream, numFonts[i] & 0xFFFFFFFFL);
                    TtfFontParser parser = new TtfFontParser();
                    FontProgram info = parser.parse(file.getData());
                    // Skipped fonts make the result shorter than the count in the header.
                    if (info != null) {
                        result.addItem(new FontProgram(info.getFamilyName(), info.getUniqueName(),
                                FontType.TTF, file));
                    }
                }
            } finally {
                // The reader is disposed even when the header check throws.
                if (reader != null) reader.dispose();
            }

            return result.toArray(new FontProgram[0]);
        } catch (FontParseException ex) {
            // FontParseException is rethrown unchanged, while other runtime exceptions are wrapped
            // in FontKey with the cause attached.
            throw ex;
        } catch (RuntimeException ex) {
            throw new FontKey("Unexpected font parsing exception", ex);
        }
    }
}
