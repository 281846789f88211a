/*
 * Bundles a source Stream, a base URI and a Configuration for loading. The stream constructors
 * wrap a given stream (an InputStream through Stream.fromJava) and create a default Configuration
 * when none is given. The URL constructors resolve the string against the current directory, fetch
 * it with a WebClient and keep the response content stream. They also set loaded, so dispose
 * closes only the streams this class opened itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.ErrorHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.WebClient;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.PropertyAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.requests.RequestFactory;

import java.io.InputStream;

final class UrlSourceStream implements Disposable {
    public UrlSourceStream(Stream source, String baseUri) {
        this(source, baseUri, new Configuration());
    }

    public UrlSourceStream(InputStream source, String baseUri) {
        this(Stream.fromJava(source), baseUri, new Configuration());
    }

    public UrlSourceStream(InputStream source, String baseUri, Configuration configuration) {
        this(Stream.fromJava(source), baseUri, configuration);
    }

    public UrlSourceStream(Stream source, String baseUri, Configuration configuration) {
        setSourceStream(source);
        setBaseUri(baseUri);
        setConfiguration(configuration);
    }

    public UrlSourceStream(String url) {
        this(url, new Configuration());
    }

    public UrlSourceStream(String url, Configuration configuration) {
        // Resolved the same way as HtmlTemplate's path constructor: the current directory plus a
        // trailing separator serves as the base.
        Url uri = new Url(url, StringExtensions.join(new Object[]{Directory.getCurrentDirectory(), PathUtils.DirectorySeparatorChar}));
        // The request, client and response are each released in nested finally blocks, in reverse
        // order of creation.
        RequestMessage request = RequestFactory.createRequest(uri);
        try {
            WebClient client = new WebClient(configuration);
            try {
                ResponseMessage response = client.send(request);
                try {
                    // A failed response raises an error naming the resolved href instead of
                    // leaving sourceStream null; the finally blocks still release everything.
                    if (!response.isSuccess()) {
                        ErrorHelper.throwError("'{0}' could not be found.", new Object[]{request.getRequestUri().getHref()});
                    }

                    setSourceStream(response.getContent().readAsStream());
                    // Set only after the stream is obtained, so a failed fetch never marks a
                    // stream for disposal.
                    this.loaded = true;
                } finally {
                    if (response != null) {
                        response.dispose();
                    }
                }
            } finally {
                if (client != null) {
                    client.dispose();
                }
            }
        } finally {
            if (request != null) {
                request.dispose();
            }
        }

        // The base URI is the resolved href, not the raw argument, so relative references in the
        // fetched page resolve against where it was actually found.
        setBaseUri(uri.getHref());
        setConfiguration(configuration);
    }


    /**
     * Stays false for the stream constructors; the caller who supplied the stream keeps ownership
     * of it.
     */
    private boolean loaded;

    private Stream sourceStream;

    @PropertyAttribute(name = "SourceStream")
    public final Stream getSourceStream() {
        return sourceStream;
    }

    @PropertyAttribute(name = "SourceStream")
    private void setSourceStream(Stream value) {
        sourceStream = value;
    }

    private String baseUri;

    @PropertyAttribute(name = "BaseUri")
    public final String getBaseUri() {
        return baseUri;
    }

    @PropertyAttribute(name = "BaseUri")
    private void setBaseUri(String value) {
        baseUri = value;
    }


    private Configuration configuration;

    @PropertyAttribute(name = "Configuration")
    public final Configuration getConfiguration() {
        return configuration;
    }

    @PropertyAttribute(name = "Configuration")
    private void setConfiguration(Configuration value) {
        configuration = value;
    }

    @Override
    public final void dispose() {
        // Streams passed in by the caller are not disposed here; only fetched ones are.
        if (loaded) {
            getSourceStream().dispose();
        }
    }
}
