/*
 * Decodes the request URI of a FontLoader call as a data URI and wraps the bytes in a
 * CaretAnnotation. decodeDataUri tries a base64 pattern first, then falls back to a
 * DataUriScanner. Only the scanner's well-formed base64 case goes through a parser stream and
 * readAll.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes2;

import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.engine.graphics.imaging.internal.loading.CaretAnnotation;
import com.belvovio.viewer.internal.engine.graphics.imaging.internal.loading.ConnectionFilter;
import com.belvovio.viewer.internal.engine.graphics.imaging.internal.parsing.DocumentReader;
import com.belvovio.viewer.internal.engine.graphics.imaging.internal.parsing.ParserContext;
import com.belvovio.viewer.internal.engine.graphics.imaging.internal.parsing.ParserFactory;
import com.belvovio.viewer.internal.engine.graphics.imaging.internal.parsing.ParserOptions;
import com.belvovio.viewer.internal.c.a.i.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.i.internal.regex.TextSearch;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DataUriScanner;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class DataUriDecoder implements FontLoader {
    private static byte[] decodeDataUri(String uri) {
        if (StringHelper.startsWith(StringHelper.replace(uri, ' ', '\t'), "data:")) {
            // Tabs, line feeds and carriage returns are removed so that a payload wrapped over
            // several lines forms one string; group 3 is the text after "base64,".
            uri = TextSearch.containsMatch(uri, "\\t|\\n|\\r") ? TextSearch.replaceAll(uri, "\\t|\\n|\\r", "") : uri;
            String filter = "data:(.*);\\s*(.*);*\\s*base64\\s*,\\s*(.*)";
            Match2 match = (new TextSearch(filter, 66)).match(uri);
            if (match.isSuccess()) {
                return Convert2.decodeBase64(match.getGroups().getItem(3).getValue());
            }
        }

        DataUriScanner mediaType = new DataUriScanner(uri, 0);
        // A malformed or non-base64 URI has its base64 or raw payload decoded directly; only a
        // well-formed base64 one is read through decodeStream.
        return mediaType.isMalformed() || !mediaType.isBase64() ? ByteArrayUtil.decode(mediaType.isBase64() ? mediaType.getBase64Payload() : mediaType.getRawPayload()) : decodeStream(mediaType).toArray();
    }

    private static MemoryStream2 decodeStream(DataUriScanner reader) {
        ParserContext parserContext = ParserFactory.create(reader);
        parserContext.setOptions(ParserOptions.defaults());
        DocumentReader documentReader = (DocumentReader) parserContext.getReader();

        MemoryStream2 output;
        try {
            Stream2 sourceStream = documentReader.openStream();
            output = new MemoryStream2(readAll(sourceStream));
        } finally {
            // The reader is disposed even when opening or reading the stream throws.
            documentReader.dispose();
        }

        return output;
    }

    public static byte[] readAll(Stream2 stream) {
        byte[] buffer = new byte[4096];
        MemoryStream2 output = new MemoryStream2();

        try {
            int bytesRead;
            // Copies the stream in 4096-byte chunks until read returns zero or less; the array is
            // taken before finally disposes the buffer.
            while ((bytesRead = stream.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, bytesRead);
            }

            return output.toArray();
        } finally {
            output.dispose();
        }
    }

    @Override
    public CaretAnnotation load(Object fileAccess, ConnectionFilter connectionFilter) {
        // A null or empty URI yields an annotation with null data.
        return connectionFilter.getUri() != null && connectionFilter.getUri().length() != 0 ? new CaretAnnotation(decodeDataUri(connectionFilter.getUri())) : new CaretAnnotation(null);
    }
}
