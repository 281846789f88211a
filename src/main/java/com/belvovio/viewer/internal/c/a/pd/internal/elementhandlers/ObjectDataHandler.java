/*
 * Handles an object element whose data attribute names a resource. It resolves data against the
 * active document's base URI and sends a request. On success it emits a link scope whose
 * background image is the resolved URL and returns false, so the object's children are skipped. A
 * missing or empty data value, or an unsuccessful response, returns true instead, so the walk
 * renders the object's child content.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elementhandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.UrlValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLObjectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.styling.StyleBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.BeforeAfterVisitor;
import com.belvovio.viewer.internal.html.services.INetworkService;

public class ObjectDataHandler extends BeforeAfterVisitor {
    @Override
    public boolean shouldVisit(Element element) {
        HTMLObjectElement objectElement = (HTMLObjectElement) element;
        if (objectElement.getData() == null || objectElement.getData().isEmpty()) {
            return true;
        }
        Url dataUrl = this.currentNode().getEnvironment().getService(INetworkService.class).getUrlResolver()
                .resolve(this.currentNode().getEnvironment().getActiveDocument().getBaseURI(), objectElement.getData());
        RequestMessage request = new RequestMessage(dataUrl);
        try {
            // Only the response's success flag is read; the fetched body is not used here.
            ResponseMessage response = this.currentNode().getEnvironment().getNetwork().send(request);
            try {
                if (!response.isSuccess()) {
                    return true;
                }
            } finally {
                if (response != null) {
                    response.dispose();
                }
            }
        } finally {
            if (request != null) {
                request.dispose();
            }
        }
        StyleBuilder builder = new StyleBuilder();
        builder.setBackgroundImage(new UrlValue(dataUrl.getHref()));
        this.currentNode().getStyleContext().beginLink(element).withStyle(builder).close();
        return false;
    }

    @Override
    public void endElement(Element element) {
    }
}
