/*
 * Writer that sends only character, raw and CDATA text to a TextWriter; attributes, namespaces,
 * writeText text and processing instructions are dropped. With filtering on, startElement and
 * endElement count element nesting, and text reaches the output only at depth 0, outside every
 * open element. With filtering off the depth stays 0 and all such text is written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.TextWriter;

class FilteredWriter extends XmlWriterBase {
    private TextWriter writer;
    /**
     * Count of currently open elements; it stays 0 when filtering is off.
     */
    private int depth;
    private boolean filterEnabled;

    /**
     * Initializes the new instance of the FilteredWriter class.
     *
     * @param output        An ouput stream.
     * @param filterEnabled Should the filtering be enabled.
     */
    public FilteredWriter(TextWriter output, boolean filterEnabled) {
        writer = output;
        this.filterEnabled = filterEnabled;
    }

    @Override
    public void startElement(String localName, String namespaceUri, String prefix) {
        if (filterEnabled) {
            depth++;
        }
    }

    @Override
    public void endElement() {
        if (filterEnabled) {
            depth--;
        }
    }

    @Override
    public void writeAttribute(String localName, String namespaceUri, String prefix, String attrValue) {
    }

    @Override
    public void writeNamespace(String prefix, String namespaceUri) {
    }

    @Override
    public void writeText(String text) {
    }

    @Override
    public void writeProcessingInstruction(String name, String text) {
    }

    @Override
    public void writeCharacters(String text) {
        writeFiltered(text);
    }

    @Override
    public void writeRaw(String text) {
        writeFiltered(text);
    }

    @Override
    public void writeCData(String text) {
        writeFiltered(text);
    }

    private void writeFiltered(String text) {
        // Example: with filtering on, text written between startElement and its matching
        // endElement is dropped, while text before the first element or after the matching end is
        // written.
        if (!filterEnabled || depth == 0) {
            writer.write(text);
        }
    }

    @Override
    public void flush() {
        writer.flush();
    }

    @Override
    public boolean isBufferEmpty() {
        return false;
    }

    @Override
    public boolean isAutoIndent() {
        return false;
    }

    @Override
    public void setIndent(boolean value) {
    }
}
