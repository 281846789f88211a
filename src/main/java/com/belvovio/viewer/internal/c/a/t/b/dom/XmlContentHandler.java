/*
 * Callback contract for a document pass: start and end of document, text, attributes, entity
 * declarations plus a query taking the same name and identifiers, and an isFinished poll.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlNode2;

public abstract class XmlContentHandler {
    public abstract void onStartDocument();

    public abstract void onEndDocument();

    public abstract void onText(String value);

    public abstract boolean isEntityDeclared(String name, String publicId, String systemId);

    public abstract void onEntityDecl(String name, String publicId, String systemId, String notation);

    public abstract boolean isFinished();

    public abstract void onAttributes(XmlNode2[] attrs);
}
