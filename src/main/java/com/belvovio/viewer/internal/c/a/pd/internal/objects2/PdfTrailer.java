/*
 * Represents a PDF trailer: a dictionary of its own, plus the rules for recognizing and writing
 * the closing %%EOF marker. Reading ends when the token reader matches %%EOF or a byte buffer ends
 * with it. The nested serializer writes a line break, the trailer keyword, the dictionary through
 * the serializer from PdfObjectFactory, and the %%EOF marker. It reads a trailer by handing the
 * trailer's existing dictionary to that same serializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.PdfDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

public class PdfTrailer extends AbstractPdfObject implements PdfDocumentContext {
    /**
     * Dictionary of this trailer instance.
     */
    private PdfDictionary2 dictionary;

    public PdfDictionary2 getDictionary() {
        return dictionary;
    }


    public PdfTrailer(EngineObjectStore objects) {
        super(objects);

        dictionary = new PdfDictionary(objects);
    }

    @Override
    public int getSubtypeCode() {
        return 12;
    }


    @Override
    public boolean isEndMarker(TokenReader tokenReader) {
        return tokenReader.matches("%%EOF");
    }

    @Override
    public boolean isEndMarker(byte[] data) {
        return ByteStringConverter.endsWith(data, "%%EOF");
    }

    @Override
    public boolean isEndMarker(PdfStreamWriter streamWriter) {
        // On the writing side the end is reported at once, without looking at what was written.
        return true;
    }

    /**
     * Gets the dictionary view.
     *
     * @return the trailer dictionary
     */
    public PdfDictionary2 getDictionaryView() {
        return dictionary;
    }

    /**
     * Sets the trailer dictionary.
     *
     * @param dictionary the new trailer dictionary
     */
    public void setDictionary(PdfDictionary2 dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    protected PdfObject createCopy() {
        // The copy is built with this trailer as its object store and receives the new dictionary
        // made by the constructor.
        return new PdfTrailer(this);
    }

    @Override
    public int getTypeCode() {
        return 11;
    }

    @Override
    public  Serializer getSerializer() {
        return new TrailerSerializer ();
    }

    private static class TrailerSerializer  implements Serializer {
        @Override
        public final long serialize(PdfStreamWriter streamWriter, PdfObject pdfPrimitive) {
            return writeTrailer(streamWriter, pdfPrimitive, true);
        }

        private long writeTrailer(PdfStreamWriter streamWriter, PdfObject arefWriteStart, boolean aisUpdate) {
            final PdfTrailer trailer = (PdfTrailer) arefWriteStart;

            // CRLF holds one line feed, so the leading break is \r\n while the keyword, the
            // dictionary and %%EOF are separated by \n alone.
            String CRLF = StringHelper.repeat('\n', 1);
            // Trailer starts on a new line.
            streamWriter.write("\r\n");

            long lposStart = 0;
            // The returned position is taken after the leading \r\n, so it points at the trailer
            // keyword; serialize always passes true, and false would return 0.
            if (aisUpdate) {
                lposStart = streamWriter.getPosition();
            }
            // Write trailer signature.
            streamWriter.write(StringHelper.concat(new String[]{"trailer", CRLF}));
            // Dictionary
            PdfDictionary2 dictionary = trailer.getDictionary();
            Serializer dictionarySerializer = PdfObjectFactory.getSerializer();
            dictionarySerializer.serialize(streamWriter, dictionary);
            // Write end of the trailer.
            streamWriter.write(StringHelper.concat(new String[]{CRLF, "%%EOF"}));
            return lposStart;
        }

        /**
         * Read trailer from PDF.
         *
         * @param streamReader PDF stream.
         * @param output       holder of the trailer to read into.
         */
        @Override
        public void deserialize(TokenReader streamReader, PdfObject[] output) {
            PdfTrailer trailer = (PdfTrailer) output[0];
            // Dictionary
            Serializer dictionarySerializer = PdfObjectFactory.getSerializer();
            PdfDictionary2 dictionary = trailer.getDictionary();
            // The trailer's current dictionary is handed over in a one-element array, the same
            // output form this method receives for the trailer itself.
            PdfObject[] dictionaryOutput = {dictionary};

            dictionarySerializer.deserialize(streamReader, dictionaryOutput);
            PdfObject result = dictionaryOutput[0];
        }
    }
}
