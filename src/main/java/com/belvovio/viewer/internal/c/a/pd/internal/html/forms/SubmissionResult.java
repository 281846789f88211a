/*
 * Holds the request, response and form from one form submission. It exposes the response's content
 * and success flag, and turns the response into a new document through the factory of the browsing
 * context of the form's owning document. Dispose releases the request and response and drops all
 * three references, so accessors that read the response or the form must be called before
 * disposing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.forms;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFormElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.Content;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

public class SubmissionResult implements Disposable {

    private RequestMessage request;
    private ResponseMessage response;
    private HTMLFormElement owner;

    public SubmissionResult(RequestMessage request, ResponseMessage response, HTMLFormElement owner) {
        this.request = request;
        this.response = response;
        this.owner = owner;
    }

    public ResponseMessage getResponseMessage() {
        return response;
    }

    public Content getContent() {
        return response.getContent();
    }

    public boolean isSuccess() {
        return response.isSuccess();
    }

    public Document2 loadDocument() {
        return owner.getOwnerDocument().getBrowsingContext().getDocumentFactory().createDocument(response);
    }

    @Override
    public void dispose() {
        // The null checks make a second dispose call do nothing.
        if (request != null) {
            request.dispose();
            request = null;
        }

        if (response != null) {
            response.dispose();
            response = null;
        }

        owner = null;
    }
}
