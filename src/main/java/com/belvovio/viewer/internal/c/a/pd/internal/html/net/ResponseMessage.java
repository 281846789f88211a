/*
 * Carries one HTTP response: its status code, lazily created headers, content, cookies and the
 * request it answers. isSuccess derives success from the status code, and disposing releases only
 * the content.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.net;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.CookieCollection2;

/// <summary>
/// Represents http request response
/// </summary>
public class ResponseMessage implements Disposable {
    private ResponseHeaders headers;
    /**
     * The content is owned by the response, and dispose disposes it.
     */
    private Content content;
    private CookieCollection2 cookies;
    /**
     * The request is only referenced; disposing the response leaves it and its content alone.
     */
    private RequestMessage request;
    private int statusCode;

    /**
     * Creates instance of <see cref="ResponseMessage"/>
     */
    public ResponseMessage(int statusCode) {
        setStatusCode(statusCode);
    }

    /**
     * Gets headers
     */
    public ResponseHeaders getHeaders() {
        // Headers are created on first access, so this does not return null.
        if (headers == null) {
            headers = new ResponseHeaders();
        }

        return headers;
    }

    /**
     * Gets content
     */
    public Content getContent() {
        return content;
    }

    /**
     * Sets content
     */
    public void setContent(Content value) {
        content = value;
    }

    /**
     * Response cookies
     */
    public CookieCollection2 getCookies() {
        return cookies;
    }

    /**
     * Sets cookies
     */
    public void setCookies(CookieCollection2 value) {
        cookies = value;
    }

    /**
     * Gets request
     */
    public RequestMessage getRequest() {
        return request;
    }

    /**
     * Sets request
     */
    public void setRequest(RequestMessage value) {
        request = value;
    }

    /**
     * Gets status code
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Sets status code
     */
    public void setStatusCode(int value) {
        statusCode = value;
    }

    /**
     * Gets success
     */
    public boolean isSuccess() {
        // Only 2xx codes count: 200 and 299 give true, 199 and 300 give false.
        return getStatusCode() >= 200 && getStatusCode() < 300;
    }

    /**
     * Core dispose method
     */
    protected void dispose(boolean disposing) {
        // With disposing false nothing happens, and headers, cookies and request are not touched
        // either way.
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
