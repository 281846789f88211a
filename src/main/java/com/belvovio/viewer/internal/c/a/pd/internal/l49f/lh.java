/*
 * Network service holding a URL resolver and a collection of message handlers, both created in the
 * constructor. The resolver can be replaced, but never with null, while the handler collection
 * reference cannot be replaced from outside.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l49f;

import com.belvovio.viewer.internal.c.a.pd.internal.html.net.MessageHandlerCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.UrlResolver;
import com.belvovio.viewer.internal.html.services.INetworkService;
import com.belvovio.viewer.internal.html.services.l0p;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l7k;

public class lh extends l0p implements INetworkService {
    private UrlResolver lI;
    private MessageHandlerCollection lf;

    public lh() {
        lI(new MessageHandlerCollection());
        setUrlResolver(new UrlResolver());
    }

    @Override
    public UrlResolver getUrlResolver() {
        return lI;
    }

    @Override
    public void setUrlResolver(UrlResolver value) {
        // A null resolver throws l7k and keeps the current resolver, so this setter never leaves
        // the getter returning null.
        if (value == null) {
            throw new l7k();
        }

        lI = value;
    }

    @Override
    public MessageHandlerCollection getMessageHandlers() {
        return lf;
    }

    private void lI(MessageHandlerCollection value) {
        this.lf = value;
    }
}
