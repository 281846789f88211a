/*
 * Service holding a replaceable URL resolver and a collection of message handlers, which has a
 * getter but no setter.
 */
package com.belvovio.viewer.internal.html.services;

import com.belvovio.viewer.internal.c.a.pd.internal.html.net.MessageHandlerCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.UrlResolver;

public interface INetworkService extends IService {
    UrlResolver getUrlResolver();

    void setUrlResolver(UrlResolver value);

    MessageHandlerCollection getMessageHandlers();
}
