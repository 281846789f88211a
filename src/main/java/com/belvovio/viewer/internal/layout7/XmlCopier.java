/*
 * Writes an XML document into a byte buffer as normalized markup, walking it depth first through
 * XmlNodeReader while writeNode dispatches each node by its type. Elements get their namespace
 * declarations and attributes sorted, declarations already in scope from ancestors are dropped,
 * and text has CR LF turned into LF and is escaped or normalized. lastNodeType is shared across
 * the recursion and holds the type of the last node that reported itself handled. It starts at 7
 * and decides whether a newline goes before elements, text and processing instructions.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.Utf8Decoder;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;
import com.belvovio.viewer.internal.crypto.internal.XmlWriter;

import java.util.ArrayList;
import java.util.Collections;

final class XmlCopier extends SignatureTransform {
    private int lastNodeType = 7;
    private String defaultNamespace;

    @Override
    protected final void readParameters(XmlNodeReader xmlNodeReader) {
    }

    @Override
    final ByteBuffer2 transform(Document3 document) throws Exception {
        ByteBuffer2 output = new ByteBuffer2();
        // An empty document yields an empty buffer without creating a reader or writer.
        if (document.getLength() == 0)
            return output;
        XmlWriter writer = new XmlWriter(output, new Utf8Decoder(false), false);
        XmlNodeReader reader = new XmlNodeReader(document, false);
        String localName = reader.getLocalName();
        // Each child of the root is written in turn, and flush must run before the buffer is
        // returned.
        while (reader.readNextChild(localName, 31))
            writeNode(reader, writer, null);
        writer.flush();
        return output;
    }

    /**
     * When this is set, top-level elements, which have no in-scope declarations, get an xmlns
     * declaration with this value unless existsIn finds it among their own declarations.
     */
    final void setDefaultNamespace(String value) {
        this.defaultNamespace = value;
    }

    private boolean writeNode(XmlNodeReader reader, XmlWriter writer, ArrayList<XmlAttribute3> parentAttrs) {
        boolean handled = true;
        // Types 1 and 3 are always handled, as is any type not listed. The others report whether
        // something was written, and a node that wrote nothing leaves lastNodeType at the earlier
        // node's type.
        int nodeType = reader.getNodeType();
        switch (nodeType) {
            case 4: {
                handled = writeText(reader, writer);
                break;
            }
            case 1: {
                writeElement(reader, writer, parentAttrs);
                break;
            }
            case 3: {
                writeProcessingInstruction(reader, writer);
                break;
            }
            case 9: {
                handled = writeChildren(reader, writer, parentAttrs);
                break;
            }
            case 12: {
                handled = writeTextNode(reader, writer);
                break;
            }
            case 6:
            case 24: {
                handled = writeCdata(reader, writer);
                break;
            }
            default: {
                handled = true;
                break;
            }
        }
        if (handled)
            this.lastNodeType = nodeType;
        return handled;
    }

    private void writeElement(XmlNodeReader reader, XmlWriter writer, ArrayList<XmlAttribute3> parentNs) {
        reader.getNodeType();
        // A newline separates an element from a processing instruction written just before it.
        if (this.lastNodeType == 3)
            writer.writeRaw("\n");
        String name = reader.getName();
        writer.writeStartElement(name);
        String local = reader.getLocalName();
        // writeStartTag returns this element's own declarations, and the ancestors' in-scope list
        // is appended so that the children drop redeclarations of either.
        ArrayList<XmlAttribute3> ns = writeStartTag(reader, writer, parentNs);
        // Namespace declarations in scope are handed down to the children.
        if (parentNs != null)
            ListUtil.addAll(ns, parentNs);
        while (reader.readNextChild(local, 31))
            writeNode(reader, writer, ns);
        writer.writeEndElement(name);
    }

    private ArrayList<XmlAttribute3> writeStartTag(XmlNodeReader reader, XmlWriter writer, ArrayList<XmlAttribute3> parentNs) {
        ArrayList<XmlAttribute3> elements = new ArrayList<XmlAttribute3>();
        ArrayList<XmlAttribute3> attributes = new ArrayList<XmlAttribute3>();
        XmlAttribute3 defaultNsAttr = null;
        // Non-empty namespace declarations are kept, and other attributes are collected
        // separately. An empty declaration is held aside and written only when no other
        // declaration survives; if several occur, the last one is kept.
        while (reader.moveToNextAttribute(false)) {
            XmlAttribute3 xmlAttr = new XmlAttribute3(reader);
            if (xmlAttr.isNamespaceDeclaration()) {
                if (!StringUtil.isNullOrEmpty(xmlAttr.getValue()))
                    ListUtil.add(elements, xmlAttr);
                else
                    defaultNsAttr = xmlAttr;
            } else
                ListUtil.add(attributes, xmlAttr);
        }
        if (this.defaultNamespace != null && parentNs == null) {
            XmlAttribute3 attr = new XmlAttribute3("xmlns", this.defaultNamespace);
            if (!attr.existsIn(elements))
                ListUtil.add(elements, attr);
        }
        // Removal runs before the empty-declaration check, so that declaration is written exactly
        // when every other one was already in scope or none existed.
        removeSupersededAttributes(elements, parentNs);
        if (defaultNsAttr != null && elements.size() == 0)
            ListUtil.add(elements, defaultNsAttr);
        ElementComparator comparer = new ElementComparator();
        // Both lists are sorted with the same comparator, and declarations are written before
        // ordinary attributes.
        Collections.sort(elements, comparer);
        writeAttributes(elements, writer);
        Collections.sort(attributes, comparer);
        writeAttributes(attributes, writer);
        return elements;
    }

    private static boolean writeText(XmlNodeReader reader, XmlWriter writer) {
        reader.getNodeType();
        return writeEscapedText(writer, reader.getValue());
    }

    private boolean writeCdata(XmlNodeReader reader, XmlWriter writer) {
        if (reader.getNodeType() != 6)
            reader.getNodeType();
        // Nodes of these types at depth 0 are not written and do not count as handled.
        if (reader.getReader().getDepth() == 0)
            return false;
        if (this.lastNodeType == 3)
            writer.writeRaw("\n");
        return writeEscapedText(writer, reader.getValue());
    }

    private void writeProcessingInstruction(XmlNodeReader reader, XmlWriter writer) {
        reader.getNodeType();
        // No newline is written when the last handled node had type 7, which is also the starting
        // value, so a leading processing instruction starts the output directly.
        if (this.lastNodeType != 7)
            writer.writeRaw("\n");
        String value = escapeText(reader.getValue());
        // An empty value is written raw in the form <?name?>.
        if (StringUtils.isNotEmpty(value))
            writer.writeProcessingInstruction(reader.getLocalName(), value);
        else
            writer.writeRaw(StringUtil.format("<?{0}?>", reader.getLocalName()));
    }

    private boolean writeTextNode(XmlNodeReader reader, XmlWriter writer) {
        reader.getNodeType();
        final String text = escapeText(reader.getValue());
        // Empty text writes nothing and returns false, leaving lastNodeType unchanged.
        if (text.length() > 0) {
            if (this.lastNodeType == 3)
                writer.writeRaw("\n");
            writer.writeRaw(text);
            return true;
        }
        return false;
    }

    private boolean writeChildren(XmlNodeReader reader, XmlWriter writer, ArrayList<XmlAttribute3> parentNs) {
        reader.getNodeType();
        final String text = reader.getValue();
        // A node with a value is written raw without escaping. Otherwise its children are written,
        // and the result is true only when none was handled, so after written children
        // lastNodeType keeps the last child's type rather than 9.
        if (text != null) {
            writer.writeRaw(text);
            return true;
        } else {
            boolean wroteChildren = false;
            for (String localName = reader.getLocalName(); reader.readNextChild(localName, 31); ) {
                if (writeNode(reader, writer, parentNs))
                    wroteChildren = true;
            }
            return !wroteChildren;
        }
    }

    private static boolean writeEscapedText(XmlWriter writer, String text) {
        // The assignment inside the call makes the result test the normalized text, so text that
        // normalizes to nothing counts as not handled.
        writer.writeString(text = writer.normalizeText(text.replace("\r\n", "\n")));
        return text.length() > 0;
    }

    /**
     * Escapes &, < and >, and drops a CR that is directly followed by LF. For example, "a<b\r\nc"
     * becomes "a&lt;b\nc", while a lone CR is kept.
     */
    private static String escapeText(String text) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '&': {
                    ArchiveUtil.append(result, "&amp;");
                    break;
                }
                case '<': {
                    ArchiveUtil.append(result, "&lt;");
                    break;
                }
                case '>': {
                    ArchiveUtil.append(result, "&gt;");
                    break;
                }
                case '\r': {
                    if ((i + 1 == text.length()) || (text.charAt(i + 1) != '\n'))
                        result.append(ch);
                    break;
                }
                default: {
                    result.append(ch);
                    break;
                }
            }
        }
        return result.toString();
    }

    private static void removeSupersededAttributes(ArrayList<XmlAttribute3> elements, ArrayList<XmlAttribute3> attributes) {
        if (attributes == null)
            return;
        for (XmlAttribute3 attr : attributes) {
            removeMatchingAttributes(attr, elements);
            if (elements.size() == 0)
                break;
        }
    }

    private static void removeMatchingAttributes(XmlAttribute3 attr, ArrayList<XmlAttribute3> elements) {
        attr.isNamespaceDeclaration();
        // Walking backwards keeps the lower indices valid after each removal, and every matching
        // entry is removed, not just the first.
        for (int i = elements.size() - 1; i >= 0; i--) {
            XmlAttribute3 element = elements.get(i);
            if (element.matches(attr))
                elements.remove(i);
        }
    }

    private static void writeAttributes(ArrayList<XmlAttribute3> attributes, XmlWriter writer) {
        // Attributes are written in list order, so callers sort the list first.
        for (XmlAttribute3 attr : attributes) {
            writer.writeAttribute(attr.getName(), attr.getValue());
        }
    }
}
