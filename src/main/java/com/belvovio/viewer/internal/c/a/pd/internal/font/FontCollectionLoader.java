/*
 * Reads a TrueType collection: it checks the "ttcf" header, skips the version, and then reads the
 * font count and one offset per font. Each offset gets a cloned stream that starts there, and that
 * stream is loaded with TrueTypeFontLoader. Each face that loads is wrapped as a TTF FontProgram2
 * that keeps its face index and offset. FontLoadException propagates unchanged, and any other
 * RuntimeException is wrapped in FontParseException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

public class FontCollectionLoader implements FontParser {
    private FontStream stream;
    private static final String HEADER_TAG = "ttcf";

    public FontCollectionLoader(FontStream stream) {
        this.stream = stream;
    }

    public FontCollectionLoader(String filePath) {
        stream = new FontFileSource(filePath);
    }

    @Override
    public FontProgram2[] loadFonts() {
        try {
            GenericList<FontProgram2> result = new GenericList<FontProgram2>();
            FontDataReader reader = new FontDataReader(stream);
            try {
                // The tag comparison ignores case, and any other first four bytes abort the load.
                if (StringHelper.compare(reader.readString(4, "us-ascii"), HEADER_TAG, true) != 0) {
                    throw new FontParseException("Incorrect TTC file header.");
                }

                // The fixed-point version field is read only to move past it.
                reader.readFixed();

                // The count is masked as unsigned 32-bit, so a high bit set does not turn it
                // negative.
                long count = reader.readUInt32() & 0xffffffffL;
                GenericList<Long> offsetList = new GenericList<Long>();
                // The whole offset table is read before any face is loaded.
                for (long i = 0; i < count; i++) offsetList.addItem(reader.readUInt32());
                long[] offsets = new long[offsetList.size()];
                for (int i = 0; i < offsets.length; i++) offsets[i] = offsetList.get_Item(i);

                for (int i = 0; i < offsets.length; i++) {
                    // Each face gets its own cloned stream with its offset set, e.g. offsets 12
                    // and 400 give two streams starting there, with face indices 0 and 1.
                    FontStream fontStream = (FontStream) stream.cloneStream();
                    fontStream.setOffset(offsets[i]);
                    FontDescriptor fontDesctiptor = new FontFaceEntry(i, FontConstants.getTtcExtension(), fontStream, offsets[i] & 0xffffffffL);

                    FontProgram2 fontProgram = new TrueTypeFontLoader().load(fontDesctiptor.getSource());
                    // Faces for which the loader returns null are skipped, so the result can hold
                    // fewer fonts than the header count.
                    if (fontProgram != null)
                        result.addItem(new FontProgram2(fontProgram.getName(), fontProgram.getFamily(), FontFormat.TTF, fontDesctiptor));
                }
            } finally {
                // The reader is disposed on both success and failure.
                if (reader != null) reader.dispose();
            }
            return result.toArray(new FontProgram2[0]);
        } catch (FontLoadException loadException) {
            throw loadException;
        } catch (RuntimeException runtimeException) {
            throw new FontParseException("Unexpected font parsing exception", runtimeException);
        }
    }
}
