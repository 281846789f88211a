/*
 * Output-side counterpart of DocumentSource: pairs a stream with a TextWriter over it, plus a base
 * URI and an encoding name. setStream wraps the stream in a StreamWriter2 using the encoding set
 * at that moment, or the default encoding when none is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.loading;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class StreamInputSource implements InputSource2 {
    /**
     * Holds the TextWriter; setReader replaces it directly, and a later setStream replaces it
     * again.
     */
    private TextWriter reader;
    private Stream stream;
    private String baseUri;
    private String encoding;

    @Override
    public TextWriter getReader() {
        return reader;
    }

    @Override
    public void setReader(final TextWriter value) {
        reader = value;
    }

    @Override
    public Stream getStream() {
        return stream;
    }

    @Override
    public void setStream(final Stream value) {
        stream = value;

        Encoding2 textEncoding = StringHelper.isNullOrEmpty(encoding) ? MimeTypes.defaultEncoding : Encoding2.getEncoding(encoding);
        reader = new StreamWriter2(stream, textEncoding);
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
    public String getEncoding() {
        return encoding;
    }

    @Override
    public void setEncoding(final String value) {
        // Only stores the name; the writer is not rebuilt, so the encoding must be set before
        // setStream to take effect.
        encoding = value;
    }

    @Override
    public void dispose() {
        release(true);
    }

    /**
     * Only a manual release acts: it drops the stream reference and disposes and clears the
     * writer.
     */
    protected void release(final boolean manual) {
        if (manual) {
            stream = null;
            if (this.reader != null) {
                reader.dispose();
            }
            reader = null;
        }
    }
}
