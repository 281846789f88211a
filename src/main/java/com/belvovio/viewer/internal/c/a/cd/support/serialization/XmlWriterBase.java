package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.xml.XmlParseException;
import com.belvovio.viewer.internal.ext.lib.engine.support.reflection2.IDisposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Base class for writers that write XML nodes, including nodes copied from an {@link ElementReader}.
 */
public abstract class XmlWriterBase implements IDisposable {
    /**
     * Nothing in this class assigns state, so it stays null unless a subclass sets it.
     */
    private NodeState state;

    protected XmlWriterBase() {
    }

    /**
     * Gets the state of the writer.
     *
     * @return the state of the writer.
     */
    public NodeState getState() {
        return state;
    }

    /**
     * Gets the text value; {@code null} unless overridden.
     *
     * @return the text value.
     */
    public String getText() {
        return null;
    }

    /**
     * Gets the nesting depth; 0 unless overridden.
     *
     * @return the nesting depth.
     */
    public int getDepth() {
        return 0;
    }

    /**
     * Finishes writing cached content.
     */
    public abstract void finishWriting();

    /**
     * Finishes writing.
     *
     * @param flushStream Not used by this implementation.
     */
    protected void flush(boolean flushStream) {
        finishWriting();
    }

    @Override
    public void dispose() {
        // Disposing always runs finishWriting through flush, so cached content is written before
        // the writer is released.
        flush(false);
    }

    /**
     * Writes the attribute at the current reader position together with its text and entity references.
     *
     * @param reader         The reader positioned on an attribute.
     * @param defaultForAttr Whether default attributes are written as well.
     */
    private void writeNode(ElementReader reader, boolean defaultForAttr) {
        // Attributes the reader reports as defaults are skipped unless defaultForAttr is true.
        if (!defaultForAttr && reader.isDefault())
            return;

        // The attribute is opened like an item and closed by writeFullEndElement once all of its
        // value parts are written.
        writeStartElement(reader.getPrefix(), reader.getLocalName(), reader.getNamespaceUri());

        // node types 3 and 5: text and entity references inside the attribute value
        while (reader.readAttributeValue()) {
            // Value parts of any other node type are left out of the output.
            switch (reader.getNodeType()) {
                case 3:
                    writeRawText(reader.getValue());
                    break;

                case 5:
                    writeEntityReference(reader.getName());
                    break;
            }
        }

        writeFullEndElement();
    }

    /**
     * Writes an item with the specified local name and value and no prefix or namespace.
     *
     * @param localName The local name.
     * @param value     The value.
     */
    public void writeElement(String localName, String value) {
        writeFullElement("", localName, null, value);
    }

    /**
     * Writes {@link #writeStartElement(String, String, String)}, the value if it is not empty,
     * and {@link #writeFullEndElement()}.
     *
     * @param prefix    The namespace prefix.
     * @param localName The local name.
     * @param ns        The namespace.
     * @param value     The value.
     */
    public void writeFullElement(String prefix, String localName, String ns, String value) {
        writeStartElement(prefix, localName, ns);

        // A null or empty value writes nothing between the start and the end.
        if (value != null && value.length() > 0)
            writeRawText(value);

        writeFullEndElement();
    }

    /**
     * Writes a <c>CDATA</c> block containing the specified text.
     *
     * @param text Text to be placed inside a <c>CDATA</c> block.
     */
    public abstract void writeCData(String text);

    /**
     * Closes the item started by {@link #writeStartElement(String, String, String)}.
     */
    public abstract void writeFullEndElement();

    /**
     * Ends an element that has no content.
     */
    public abstract void endEmptyElement();

    /**
     * Writes an entity reference with the specified name.
     *
     * @param name The name of the entity reference.
     */
    public abstract void writeEntityReference(String name);

    /**
     * Ends the current element.
     */
    public abstract void writeEndElement();

    /**
     * Writes the given text content.
     *
     * @param text The text to write.
     */
    public void writeValue(String text) {
        writeText(text);
    }

    /**
     * Writes the given text content, checking it first in states 1 and 2.
     *
     * @param text The text to write.
     */
    void writeText(String text) {
        // Only levels 1 and 2 run the check; the text is then written raw in every state.
        switch (getState().getLevel()) {
            case 1:
            case 2:
                ScaleInfo.escape(text);
                break;
        }

        writeRawText(text);
    }

    /**
     * Copies everything from the supplied XML reader to this writer.
     *
     * @param reader         The XML reader to copy from.
     * @param defaultForAttr Whether default attributes are written as well.
     * @throws ArgumentException2 if the reader is null.
     * @throws XmlParseException  if the reader is on a node type that cannot be written.
     */
    public void write(ElementReader reader, boolean defaultForAttr) {
        // A null reader is rejected before anything is read or written.
        if (reader == null)
            throw new ArgumentException2();

        // a reader that has not started yet is copied up to its end
        if (reader.getReadState() == 0) {
            // The first read moves onto the first node. Each recursive call advances the reader,
            // so the loop copies top-level nodes until the end of input.
            reader.read();
            do {
                write(reader, defaultForAttr);
            }
            while (!reader.isEof());
            return;
        }

        // Every case that breaks out of this switch reaches the read at the end, so the reader is
        // left on the node after the one just written.
        switch (reader.getNodeType()) {
            case 0:
            // These two node types produce no output, but the reader still moves past them.
            case 16:
                break;

            case 1:
                writeStartElementNs(reader.getPrefix(), reader.getLocalName(), reader.getNamespaceUri());

                if (reader.hasAttributes()) {
                    for (int i = 0; i < reader.getAttributeCount(); i++) {
                        // Each attribute is visited by index and written through writeNode.
                        reader.moveToAttribute(i);
                        writeNode(reader, defaultForAttr);
                    }

                    // Moving back to the element is required, because isEmptyElement and getDepth
                    // below must read the element and not its last attribute.
                    reader.moveToElement();
                }

                // An empty element is closed at once and has no children to copy.
                if (reader.isEmptyElement()) {
                    endEmptyElement();
                    break;
                }

                // The depth is taken before moving into the children. The loop below runs while
                // the reader is deeper than this, so it stops on this element's end node.
                int depth = reader.getDepth();
                reader.read();

                // If the end node comes right after the start, there are no children. The read at
                // the bottom then moves past that end node.
                if (reader.getNodeType() == 15) {
                    writeEndElement();
                    break;
                }

                // copy the children until the reader leaves this element
                do {
                    write(reader, defaultForAttr);
                }
                while (depth < reader.getDepth());

                writeEndElement();
                break;

            // Returns without reading, so the reader stays on the attribute.
            case 2:
                return;

            case 3:
                writeRawText(reader.getValue());
                break;

            case 4:
                writeCData(reader.getValue());
                break;

            case 5:
                writeEntityReference(reader.getName());
                break;

            case 7:
            // Both node types are written as a processing instruction with their name and value.
            case 17:
                writeProcessingInstruction(reader.getName(), reader.getValue());
                break;

            case 8:
                writeCommentNode(reader.getValue());
                break;

            case 10:
                // The PUBLIC and SYSTEM attributes of the doctype node supply the identifiers, and
                // its value is the internal subset.
                writeDocType(reader.getName(), reader.getAttribute("PUBLIC"),
                        reader.getAttribute("SYSTEM"), reader.getValue());
                break;

            case 13:
            // Both node types are written as whitespace.
            case 14:
                writeWhitespace(reader.getValue());
                break;

            case 15:
                writeEndElement();
                break;

            default:
                // Any other node type stops the copy. The message gives the node name and its type
                // name.
                throw new XmlParseException(Strings.concat(new String[]{"Unexpected node ",
                        reader.getName(), " of type ", EnumBase.getName(XmlNodeType.class, reader.getNodeType())}));
        }

        reader.read();
    }

    /**
     * Writes a processing instruction or declaration with the given name and text.
     *
     * @param name The name of the processing instruction.
     * @param text The text to include in the processing instruction.
     */
    public abstract void writeProcessingInstruction(String name, String text);

    /**
     * Writes the given data.
     *
     * @param data The string containing the text to write.
     */
    public abstract void writeRawValue(String data);

    /**
     * Starts an item with the given prefix, local name and namespace; it is closed by
     * {@link #writeFullEndElement()}.
     *
     * @param prefix    The namespace prefix.
     * @param localName The local name.
     * @param ns        The namespace URI.
     */
    public abstract void writeStartElement(String prefix, String localName, String ns);

    /**
     * Writes an XML comment.
     *
     * @param comment The contents of the comment.
     */
    public abstract void writeCommentNode(String comment);

    /**
     * Writes the start tag of an element whose local name is the given string, with no prefix or namespace.
     *
     * @param comment The local name of the element.
     */
    public void writeComment(String comment) {
        writeStartElementNs(null, comment, null);
    }

    /**
     * Writes the start tag of an element with the given prefix, local name and namespace.
     *
     * @param prefix    The namespace prefix of the element.
     * @param localName The local name of the element.
     * @param ns        The namespace URI to associate with the element.
     */
    public abstract void writeStartElementNs(String prefix, String localName, String ns);

    /**
     * Writes a document type declaration.
     *
     * @param name           The name of the document type.
     * @param publicId       The public identifier.
     * @param systemId       The system identifier.
     * @param internalSubset The internal subset.
     */
    public abstract void writeDocType(String name, String publicId, String systemId, String internalSubset);

    /**
     * Writes the given text.
     *
     * @param data  The string containing the text to write.
     */
    public abstract void writeRawText(String data);

    /**
     * Writes the given whitespace.
     *
     * @param ws  The whitespace to write.
     */
    public abstract void writeWhitespace(String ws);
}
