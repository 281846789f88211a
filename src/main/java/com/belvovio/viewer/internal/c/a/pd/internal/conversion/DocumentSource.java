/*
 * Holds the input a conversion reads: a Stream and the Configuration that goes with it. The stream
 * constructors wrap a stream the caller supplies and leave it with the caller. The URL
 * constructors fetch the content through a WebClient and own the resulting stream, which the
 * ShouldBeDisposed flag records. dispose closes the stream only in that owned case.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.ExceptionHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.WebClient;
import com.belvovio.viewer.internal.c.a.pd.internal.requests.RequestFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.util.PropertyAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.io.InputStream;

public final class DocumentSource implements Disposable {
    private Configuration _configuration;

    @PropertyAttribute(name = "Configuration")
    public final Configuration getConfiguration() {
        return _configuration;
    }

    @PropertyAttribute(name = "Configuration")
    private void setConfiguration(Configuration value) {
        _configuration = value;
    }

    /**
     * True only when the stream came from a URL fetch, so dispose leaves alone any stream the
     * caller supplied.
     */
    private boolean _shouldBeDisposed;

    @PropertyAttribute(name = "ShouldBeDisposed")
    final boolean isShouldBeDisposed() {
        return _shouldBeDisposed;
    }

    @PropertyAttribute(name = "ShouldBeDisposed")
    private void setShouldBeDisposed(boolean value) {
        _shouldBeDisposed = value;
    }

    private Stream _sourceStream;

    @PropertyAttribute(name = "SourceStream")
    final Stream getSourceStream() {
        return _sourceStream;
    }

    @PropertyAttribute(name = "SourceStream")
    private void setSourceStream(Stream value) {
        _sourceStream = value;
    }

    /**
     * The java.io stream is wrapped through Stream.fromJava, and a new default Configuration is
     * used.
     */
    public DocumentSource(InputStream stream) {
        this(Stream.fromJava(stream));
    }

    public DocumentSource(Stream stream) {
        this(stream, new Configuration());
    }

    public DocumentSource(Stream stream, Configuration configuration) {
        setSourceStream(stream);
        setConfiguration(configuration);
        setShouldBeDisposed(false);
    }

    public DocumentSource(InputStream stream, Configuration configuration) {
        this(Stream.fromJava(stream), configuration);
    }

    public DocumentSource(String url) {
        this(url, new Configuration());
    }

    public DocumentSource(Url url) {
        this(url, new Configuration());
    }

    public DocumentSource(String url, Configuration configuration) {
        // A relative URL string is resolved against the current directory followed by the path
        // separator character.
        this(new Url(url, StringExtensions.concat(new Object[]{Directory3.getCurrentDirectory(), Character.valueOf(PathUtils2.DIRECTORY_SEPARATOR_CHAR)})), configuration);
    }

    public DocumentSource(Url url, Configuration configuration) {
        RequestMessage request = RequestFactory.createRequest(url);
        try {
            WebClient client = null;
            ResponseMessage response = null;
            try {
                client = new WebClient(configuration);
                response = client.send(request);
                // A failed response raises an error that names the requested href; the finally
                // blocks still dispose the response, the client and the request.
                if (!response.isSuccess()) {
                    ExceptionHelper.throwError("'{0}' could not be found.", new Object[]{request.getRequestUri().getHref()});
                }
                setSourceStream(response.getContent().readAsStream());
            } finally {
                if (response != null) {
                    response.dispose();
                }
                if (client != null) {
                    client.dispose();
                }
            }
        } finally {
            if (request != null) {
                request.dispose();
            }
        }
        // Configuration and ownership are set only after the fetch succeeds.
        setConfiguration(configuration);
        setShouldBeDisposed(true);
    }

    @Override
    public final void dispose() {
        // Does nothing for a stream the caller owns or when no stream is held.
        if (isShouldBeDisposed() && getSourceStream() != null) {
            getSourceStream().dispose();
        }
    }
}
