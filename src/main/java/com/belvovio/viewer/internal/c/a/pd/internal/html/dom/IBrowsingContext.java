package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.net.INetwork;
import com.belvovio.viewer.internal.html.services.IServiceContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.IWindow;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

/**
 * Represents a browsing context. The browsing context gives access to its
 * environment, e.g. services and network.
 */
public interface IBrowsingContext extends IServiceContainer, Disposable {

    /**
     * Gets the security used by the browsing context.
     */
    int getSecurity();

    /**
     * Gets the parent browsing context.
     */
    IBrowsingContext getParent();

    /**
     * Gets the active document in this browsing context.
     */
    Document2 getActiveDocument();

    /**
     * Gets the window of this browsing context.
     */
    IWindow getWindow();

    /**
     * Gets the network instance of the browsing context.
     */
    INetwork getNetwork();

    /**
     * Gets the implementation of the DOM implementation interface.
     */
    IDOMImplementation getDOMImplementation();
}
