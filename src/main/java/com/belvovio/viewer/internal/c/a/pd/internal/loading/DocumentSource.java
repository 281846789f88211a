/*
 * Holds one parser input, either a stream or a string, and keeps a TextReader over whichever was
 * set last. setStream wraps the stream in a LineReader decoded with the current encoding name, or
 * with the default encoding when that name is null or empty; setString wraps the string in a
 * StringTextReader. setEncoding rebuilds the reader, preferring the stream if one is set. The
 * identifiers and the certified-text flag are only stored and returned.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.loading;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StringTextReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class DocumentSource implements DocumentInput {
    private Stream stream;
    private String string;
    /**
     * Built by setStream, setString or setEncoding; the last of these calls decides what getReader
     * returns, and dispose clears it.
     */
    private TextReader reader;
    private String systemId;
    private String baseUri;
    private String publicId;
    private String encoding;
    private boolean certifiedText;

    @Override
    public TextReader getReader() {
        return reader;
    }

    @Override
    public Stream getStream() {
        return stream;
    }

    @Override
    public void setStream(final Stream value) {
        stream = value;

        Encoding2 textEncoding = StringHelper.isNullOrEmpty(encoding) ? MimeTypes.defaultEncoding : Encoding2.getEncoding(encoding);
        reader = new LineReader(stream, textEncoding);
    }

    @Override
    public String getString() {
        return string;
    }

    @Override
    public void setString(final String value) {
        string = value;
        reader = new StringTextReader(value);
    }

    @Override
    public String getSystemId() {
        return systemId;
    }

    @Override
    public void setSystemId(final String value) {
        systemId = value;
    }

    @Override
    public String getBaseUri() {
        return baseUri;
    }

    @Override
    public void setBaseUri(final String value) {
        baseUri = value;
    }

    @Override
    public String getPublicId() {
        return publicId;
    }

    @Override
    public void setPublicId(final String value) {
        publicId = value;
    }

    @Override
    public String getEncoding() {
        return encoding;
    }

    @Override
    public void setEncoding(final String value) {
        encoding = value;

        // When both a stream and a string are set, the stream wins here, even if setString was
        // called after setStream. With neither set, only the name is stored and the reader stays
        // as it was.
        if (stream != null) {
            Encoding2 textEncoding = StringHelper.isNullOrEmpty(encoding) ? MimeTypes.defaultEncoding : Encoding2.getEncoding(encoding);
            reader = new LineReader(stream, textEncoding);
        } else if (string != null) {
            reader = new StringTextReader(string);
        }
    }

    @Override
    public boolean isCertifiedText() {
        return certifiedText;
    }

    @Override
    public void setCertifiedText(final boolean value) {
        certifiedText = value;
    }

    @Override
    public void dispose() {
        release(true);
    }

    /**
     * Only a manual release does anything: it drops the stream reference and disposes and clears
     * the reader, while the string and the identifiers are kept.
     */
    protected void release(final boolean manual) {
        if (manual) {
            stream = null;
            if (reader != null) {
                reader.dispose();
            }
            reader = null;
        }
    }

}
