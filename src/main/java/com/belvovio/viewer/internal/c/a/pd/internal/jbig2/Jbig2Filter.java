/*
 * Decodes a JBIG2 stream with filter id 7. Both streams are rewound, and a JBIG2Globals entry in
 * the decode parameters, passed as the first extra argument, supplies an optional globals stream.
 * Every byte the resulting DataStream yields is copied to the target until it returns -1. Encoding
 * is not supported.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jbig2;

import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;

public class Jbig2Filter implements StreamFilter {
    @Override
    public int getId() {
        return 7;
    }

    @Override
    public void decode(Stream sourceStream, Stream targetStream, int pdfObjectId, Object... unknownParams) {
        sourceStream.seek(0, 0);
        targetStream.seek(0, 0);

        // At least one extra argument is required, or the indexing fails; a null dictionary means
        // the stream is decoded without globals.
        PdfDictionary2 dictionary = TypeHelper.cast(unknownParams[0], PdfDictionary2.class);
        Array2 arr = null;
        if (dictionary != null) {
            PdfDictionary2 params = FilterFactory.createFilterFromDictionary(dictionary, pdfObjectId);
            if (params.containsKey("JBIG2Globals")) {
                arr = params.getOrDefault("JBIG2Globals").asArray();
            }
        }
        Stream globalsStream = null;
        if (arr != null) {
            globalsStream = arr.getStreamObject().getStream();
        }

        DataStream ds = new DataStream(sourceStream, globalsStream);

        int num;
        do {
            // The -1 value marks the end of the decoded data and ends the loop without being
            // written.
            num = ds.readByte();
            if (num != -1) {
                targetStream.writeByte((byte) num);
            }
        } while (num != -1);

    }

    @Override
    public Stream encode(Stream sourceStream, int pdfObjectId, Object... unknownParams) {
        throw new NotSupportedException4();
    }

    @Override
    public boolean canEncode() {
        return false;
    }
}
