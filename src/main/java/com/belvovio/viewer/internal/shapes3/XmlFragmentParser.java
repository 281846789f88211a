/*
 * Parses a standalone XML text into a TimingContainer by wrapping it in an element that declares
 * namespaces and then reading that element.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.TimingContainer;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.XmlDocument2;

/// <summary>
/// Runs a mini-parser in order to parse an isolated chunk of XML.
/// </summary>
class XmlFragmentParser {
    public static TimingContainer parseFragment(String xmlText) {
        SlideRenderContext renderContext = new SlideRenderContext(null, StrokeStyle.getEmptyInstance());
        new ObjectRegistry(renderContext, null);

        NodeBase doc = new NodeBase();
        doc.createElement("");

        // The wrapper declares the presentationml and drawingml namespace URIs before the fragment
        // is set as its inner XML.
        Node2 dElement = doc.createElement("");
        dElement.addNamespace("", "http://schemas.openxmlformats.org/presentationml/2006/main");
        dElement.addNamespace("", "http://schemas.openxmlformats.org/drawingml/2006/main");
        dElement.setInnerXml(xmlText);
        Node2 outerContentElement = dElement;

        // The wrapper is serialized again and read by a new XmlDocument2. The single advance puts
        // the reader on the wrapper element, which TimingContainer then reads.
        XmlDocument2 reader = new XmlDocument2(outerContentElement.getOuterXml(), 1, null);
        reader.advance();

        TimingContainer newElement = new TimingContainer(reader);

        return newElement;
    }
}
