/*
 * Window object named "Window" for a browsing context, built on DocumentWindow and adding CSS view
 * support. It answers document-view and computed-style queries without state of its own, handing
 * style work to the element passed in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.window;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IViewCSS;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.views.IDocumentView;
import com.belvovio.viewer.internal.c.a.pd.internal.window.DocumentWindow;

/// Describes a window
@DOMObjectAttribute
@DOMNameAttribute(name = "Window")
public class Window extends DocumentWindow
        implements IViewCSS {
    public Window(BrowsingContext context) {
        super(context);
    }

    //#region IDocumentView

    @Override
    public IDocumentView getDocumentView() {
        // The window is its own document view, so this same instance is returned.
        return this;
    }

    //#endregion

    //#region IViewCSS

    @Override
    public ICSSStyleDeclaration getComputedStyle(Element element) {
        // Style is computed by the element itself, and a null element would throw here.
        return element.getComputedStyle();
    }

    @Override
    public ICSSStyleDeclaration getComputedStyle(Element element, String pseudoElement) {
        return element.getComputedStyle(pseudoElement);
    }

    //#endregion
}
