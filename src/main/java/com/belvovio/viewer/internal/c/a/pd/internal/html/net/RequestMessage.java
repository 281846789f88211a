package com.belvovio.viewer.internal.c.a.pd.internal.html.net;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.CookieContainer2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Credentials2;

/// <summary>
/// Represents http request message
/// </summary>
public class RequestMessage implements Disposable {
    private RequestHeaders headers;
    private HttpMethod method;
    private Url requestUri;
    private Content content;
    /**
     * Replaced by 100 seconds in every constructor.
     */
    private TimeSpan2 timeout = new TimeSpan2();
    private Credentials2 credentials;
    private CookieContainer2 cookieContainer;
    private boolean preAuthenticate;

    /**
     * Creates instance of <see cref="RequestMessage"/>
     */
    public RequestMessage(String requestUri) {
        // The string is turned into a Url before it is stored.
        this(new Url(requestUri));
    }

    /**
     * Creates instance of <see cref="RequestMessage"/>
     */
    public RequestMessage(Url requestUri) {
        setRequestUri(requestUri);
        // Default timeout is 100 seconds. Callers may change it through setTimeout.
        setTimeout(TimeSpan2.fromSeconds(100.0).copy());
    }

    /**
     * Gets method
     */
    public HttpMethod getMethod() {
        return method;
    }

    /**
     * Sets method
     */
    public void setMethod(HttpMethod value) {
        method = value;
    }

    /**
     * Gets http request uri
     */
    public Url getRequestUri() {
        return requestUri;
    }

    /**
     * Sets http request uri
     */
    public void setRequestUri(Url value) {
        requestUri = value;
    }

    /**
     * Gets request headers
     */
    public RequestHeaders getHeaders() {
        // Headers are created on first access, so this never returns null.
        if (headers == null) {
            headers = new RequestHeaders();
        }

        return headers;
    }

    /**
     * Gets request content
     */
    public Content getContent() {
        return content;
    }

    /**
     * Sets request content
     */
    public void setContent(Content value) {
        content = value;
    }

    /**
     * Gets timeout
     */
    public TimeSpan2 getTimeout() {
        // Hands out the result of copy(), not the stored field.
        return timeout.copy();
    }

    /**
     * Sets timeout
     */
    public void setTimeout(TimeSpan2 value) {
        // A null value throws NullPointerException here. The stored field is the result of copy(),
        // not the caller's instance.
        timeout = value.copy();
    }

    /**
     * Gets the network credentials that are sent to the host and used to authenticate the request
     */
    public Credentials2 getCredentials() {
        return credentials;
    }

    /**
     * Sets the network credentials that are sent to the host and used to authenticate the request
     */
    public void setCredentials(Credentials2 value) {
        credentials = value;
    }

    /**
     * Gets the cookie container used to store cookies for the request
     */
    public CookieContainer2 getCookieContainer() {
        return cookieContainer;
    }

    /**
     * Sets the cookie container used to store cookies for the request
     */
    public void setCookieContainer(CookieContainer2 value) {
        cookieContainer = value;
    }

    /**
     * Gets a value that indicates whether to pre-authenticate the request
     */
    public boolean getPreAuthenticate() {
        return preAuthenticate;
    }

    /**
     * Sets a value that indicates whether to pre-authenticate the request
     */
    public void setPreAuthenticate(boolean value) {
        preAuthenticate = value;
    }

    /**
     * Core dispose method
     */
    protected void dispose(boolean disposing) {
        // Disposing a request disposes its content as well, so content shared with another message
        // becomes unreadable there. Headers, credentials and cookies are left alone.
        if (disposing && getContent() != null) {
            getContent().dispose();
        }
    }

    /**
     * Disposes resources
     */
    @Override
    public void dispose() {
        dispose(true);
        DisposeHelper.suppressFinalize(this);
    }
}
