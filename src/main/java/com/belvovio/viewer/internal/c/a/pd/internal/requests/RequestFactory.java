/*
 * Static factories for RequestMessage objects. Overloads that take a base URI reject null, resolve
 * it against the process's current directory, and return a ResourceRequest built from either a URI
 * string or a stream. Each createRequestWithContentType variant calls the matching createRequest
 * and then sets the header identified by 12 to the HTML MIME type string.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.requests;

import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResourceRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class RequestFactory {
    public static RequestMessage createRequest(Url requestUri) {
        // This overload wraps the Url directly, with no base handling and no null check.
        return new RequestMessage(requestUri);
    }

    public static RequestMessage createRequestWithContentType(Url requestUri) {
        RequestMessage request = createRequest(requestUri);
        // The header is set on the same object createRequest built, so each content-type overload
        // only adds one header to its plain counterpart.
        request.getHeaders().setByHttpRequestHeader(12, MimeType.to_String(MimeTypes.Text.Html));
        return request;
    }

    public static RequestMessage createRequest(String requestUri, String baseUri) {
        // We don't allow base URI to be null.
        if (ObjectHelper.referenceEquals(null, baseUri))
            throw new ArgumentNullException2("baseUri", "Base URI cannot be null.");

        // Normalize the base URI against the current directory.
        String basePath = StringHelper.concat(new Object[]{Directory.getCurrent(), Character.valueOf(PathUtils.DirectorySeparatorChar)});
        // With current directory /work and separator '/', basePath is "/work/". The base URI is
        // resolved against it, and the resulting href is passed to the request.
        Url baseUrl = new Url(baseUri, basePath);

        return new ResourceRequest(requestUri, baseUrl.getHref());
    }

    public static RequestMessage createRequest(Stream responseStream, String baseUri) {
        // We don't allow base URI to be null.
        if (ObjectHelper.referenceEquals(null, baseUri))
            throw new ArgumentNullException2("baseUri", "Base URI cannot be null.");

        // Normalize the base URI against the current directory.
        String basePath = StringHelper.concat(new Object[]{Directory.getCurrent(), Character.valueOf(PathUtils.DirectorySeparatorChar)});
        // The base is handled exactly as in the string overload; only the stream argument differs.
        Url baseUrl = new Url(baseUri, basePath);

        return new ResourceRequest(responseStream, baseUrl.getHref());
    }

    public static RequestMessage createRequestWithContentType(String requestUri, String baseUri) {
        RequestMessage request = createRequest(requestUri, baseUri);
        request.getHeaders().setByHttpRequestHeader(12, MimeType.to_String(MimeTypes.Text.Html));
        return request;
    }

    public static RequestMessage createRequestWithContentType(Stream requestStream, String baseUri) {
        RequestMessage request = createRequest(requestStream, baseUri);
        request.getHeaders().setByHttpRequestHeader(12, MimeType.to_String(MimeTypes.Text.Html));
        return request;
    }
}
