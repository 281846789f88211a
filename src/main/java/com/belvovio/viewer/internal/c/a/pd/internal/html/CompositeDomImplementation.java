/*
 * Sends DOM creation requests to one of two delegates, an SVG implementation and an HTML
 * implementation, both built on the browsing context given to the constructor. createDocument and
 * createElement choose the delegate by namespace URI. createHTMLDocument and both
 * createEventListener overloads always go to the HTML delegate. Elements in a namespace that is
 * neither SVG nor HTML become a generic Element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMImplementationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DocumentType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.HtmlDomImplementation;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.IEventListener;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SvgDomImplementation;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class CompositeDomImplementation extends DOMImplementationBase {

    /**
     * Both delegates are created once in the constructor from the same context that is passed to
     * the base class.
     */
    private final SvgDomImplementation svgImplementation;
    private final HtmlDomImplementation htmlImplementation;

    public CompositeDomImplementation(BrowsingContext context) {
        super(context);
        this.svgImplementation = new SvgDomImplementation(context);
        this.htmlImplementation = new HtmlDomImplementation(context);
    }

    @Override
    public Document2 createDocument(String namespaceURI, String qualifiedName, DocumentType doctype) {
        // Only the SVG namespace selects the SVG delegate. Every other namespace, including ones
        // that are not HTML, goes to the HTML delegate. This differs from createElement, which has
        // a generic fallback.
        if (ObjectHelper.equals(MimeTypes.Namespaces.SVG, namespaceURI))
            return this.svgImplementation.createDocument(namespaceURI, qualifiedName, doctype);

        return this.htmlImplementation.createDocument(namespaceURI, qualifiedName, doctype);
    }

    @Override
    public Document2 createHTMLDocument(String title) {
        return this.htmlImplementation.createHTMLDocument(title);
    }

    @Override
    public IEventListener createEventListener(EventTarget target, String s) {
        // The HTML delegate builds the listener whatever the target's namespace, so an SVG target
        // gets the same listener handling.
        return this.htmlImplementation.createEventListener(target, s);
    }

    @Override
    public IEventListener createEventListener(EventTarget target, PropertyValue value) {
        return htmlImplementation.createEventListener(target, value);
    }

    @Override
    public Element createElement(QualifiedElementName name, Document2 document) {
        // The element name's namespace URI is compared with the namespace constants. A name matching
        // neither becomes a plain Element with no specialised behaviour.
        if (ObjectHelper.equals(MimeTypes.Namespaces.SVG, name.getNamespaceUri()))
            return this.svgImplementation.createElement(name, document);

        // This test runs after the SVG one, so an HTML-namespace name, for example, fails the
        // first comparison and is handled by the HTML delegate here.
        if (ObjectHelper.equals(MimeTypes.Namespaces.HTML, name.getNamespaceUri()))
            return this.htmlImplementation.createElement(name, document);

        return new Element(name, document);
    }
}
