/*
 * Turns parser events into an in-memory XML document and writes it to the given stream when the
 * document ends. startDocument creates the document and makes it the current node. Each element is
 * appended under the current node and stays current until its end event moves back to the parent.
 * Text, ignorable whitespace and processing instructions are appended under whichever node is
 * current, and every parser error, warning or fatal error is passed to Contracts.fail.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sax;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.Contracts;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlProcessingInstruction;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlText;

public class TreeBuildingHandler extends NoOpHandler {
    private XmlDocument2 treeBuilder;
    private XmlNode2 currentNode;
    private Stream stream;

    public TreeBuildingHandler(Stream output) {
        this.stream = output;
    }

    @Override
    public void startDocument() {
        // Must run before any other event, because the element, text and instruction callbacks all
        // use the document created here.
        treeBuilder = new XmlDocument2();
        currentNode = treeBuilder;
    }

    @Override
    public void endDocument() {
        // Output happens only here, so a parse that never reports its end writes nothing.
        treeBuilder.writeTo(stream);
    }

    @Override
    public void startElement(String namespace, String name, String prefix, Attributes attributes) {
        XmlElement2 element = treeBuilder.createElement(name, namespace);
        for (int i = 0; i < attributes.getCount(); ++i) {
            String qname = attributes.getName(i);
            String value = attributes.getValueAt(i);
            // Each attribute is created in the element's namespace rather than one of its own,
            // using the name as reported.
            XmlAttribute2 attribute = treeBuilder.createAttribute(qname, namespace);
            attribute.setValue(value);
            element.addAttribute(attribute);
        }
        currentNode.appendChild(element);
        currentNode = element;
    }

    @Override
    public void endElement(String namespace, String name, String prefix) {
        // Relies on start and end events being balanced, since the current node simply moves to
        // its parent.
        currentNode = currentNode.getParentNode();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String text = StringHelper.fromChars(ch, start, length);
        XmlText textNode = treeBuilder.createTextNode(text);
        currentNode.appendChild(textNode);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) {
        // Whitespace reported as ignorable is still kept as ordinary text, so the written output
        // preserves it.
        String text = StringHelper.fromChars(ch, start, length);
        XmlText textNode = treeBuilder.createTextNode(text);
        currentNode.appendChild(textNode);
    }

    @Override
    public void processingInstruction(String target, String data) {
        XmlProcessingInstruction pi = treeBuilder.createProcessingInstruction(target, data);
        currentNode.appendChild(pi);
    }

    @Override
    public void error(XmlParseException exception) {
        // The message includes the line number reported by the exception.
        Contracts.fail(StringHelper.concat(new String[]{"Erreur non fatale  (ligne ", exception.getLine(), ") : ",
                exception.getMessage()}));
    }

    @Override
    public void fatalError(XmlParseException exception) {
        // Overrides the rethrow inherited from NoOpHandler, so fatal errors go to Contracts.fail
        // instead of being rethrown here.
        Contracts.fail(StringHelper.concat(new String[]{"Erreur fatale : ", exception.getMessage()}));
    }

    @Override
    public void warning(XmlParseException exception) {
        Contracts.fail(StringHelper.concat(new String[]{"Warning : ", exception.getMessage()}));
    }

}
