package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.io.OutputStream2;

import java.util.Iterator;

class RecordGroup extends DocumentNode {
    private ItemConverter target;

    public RecordGroup() {
        super(null, 5);
    }

    /**
     * Saves the data to the specified stream.
     *
     * @param stream           The output stream.
     * @throws Exception If any error occurs.
     */
    public void saveToStream(OutputStream2 stream, boolean setNamespacePref, boolean reformat) throws Exception {
        // A TextBoxClassifier target is written through HtmlTokenizer, and every other target
        // through the plain XmlReader. exportTo and saveToFile repeat the same choice.
        XmlReader xmlReader = null;
        if (this.target instanceof TextBoxClassifier) xmlReader = new HtmlTokenizer(stream);
        else xmlReader = new XmlReader(stream);
        // Here the reformat flag maps onto keepWhitespace, while saveToFile passes it to the
        // writer's constructor instead.
        xmlReader.keepWhitespace = reformat;
        xmlReader.setNamespacePrefixes(setNamespacePref);
        xmlReader.setDocument(this);
        xmlReader.write(this.target, true);
    }

    /**
     * Exports the document to a target stream.
     *
     * @param stream An output stream.
     * @throws Exception If any error occurs.
     */
    public void exportTo(OutputStream2 stream) throws Exception {
        // Unlike saveToStream, this leaves whitespace and namespace-prefix handling at the
        // writer's defaults.
        XmlReader xmlReader = null;
        if (this.target instanceof TextBoxClassifier) xmlReader = new HtmlTokenizer(stream);
        else xmlReader = new XmlReader(stream);
        xmlReader.setDocument(this);
        xmlReader.write(this.target, true);
    }

    public void saveToFile(String fileName, boolean setNamespacePref, boolean reformat) throws Exception {
        XmlReader xmlReader = null;
        if (this.target instanceof TextBoxClassifier) xmlReader = new HtmlTokenizer(fileName, reformat);
        else xmlReader = new XmlReader(fileName, reformat);
        xmlReader.setNamespacePrefixes(setNamespacePref);
        xmlReader.setDocument(this);
        xmlReader.write(this.target, true);
    }

    public DefinedNameScope getPrimaryStyle() {
        return (DefinedNameScope) this.lastChild;
    }

    public DefinedNameScope getSecondaryStyle() {
        return (DefinedNameScope) this.lastChild;
    }

    public ItemConverter getTarget() {
        return target;
    }

    public void setTarget(ItemConverter target) {
        this.target = target;
    }

    public LabelRun createNamedRef(String prefixedName) {
        LabelRun definedNameRef = new LabelRun(null);
        definedNameRef.setQualifiedName(prefixedName);
        return definedNameRef;
    }

    public DefinedNameScope createNamedStyle(String qualifiedName) {
        DefinedNameScope definedNameScope = new DefinedNameScope(null);
        definedNameScope.setQualifiedName(qualifiedName);
        return definedNameScope;
    }

    public DefinedNameScope createReference(String prefix, String localName, String uri) {
        DefinedNameScope definedNameScope = new DefinedNameScope(null);
        definedNameScope.prefix = prefix;
        definedNameScope.localName = localName;
        return definedNameScope;
    }

    /**
     * Writes data of the document to a target stream.
     *
     * @param stream          The output stream.
     * @param omitDeclaration Whether the XML declaration is omitted.
     * @throws Exception If any error occurs.
     */
    public void writeStream(OutputStream2 stream, boolean omitDeclaration) throws Exception {
        // Output is always UTF-8 and indented. The declaration is the only output setting the
        // caller controls.
        XmlWriter writer = new XmlWriter(stream, Encoding2.forUtf8());
        writer.setOmitDeclaration(omitDeclaration);
        writer.setIndent(true);
        writeContent(writer);
        writer.writeEndDocument();
        writer.flush();
    }

    /**
     * Flushes data to a target stream.
     *
     * @param writer A target XmlWriter.
     * @throws Exception If any errors occurs
     */
    public void flushTo(XmlWriter writer) throws Exception {
        // This changes the indent setting of the caller's writer, then ends its document and
        // flushes it.
        writer.setIndent(true);
        writeContent(writer);
        writer.writeEndDocument();
        writer.flush();
    }

    @Override
    public void writeContent(XmlWriter writer) throws Exception {
        // Children are written in iteration order, and the group itself adds no element around
        // them.
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ((DocumentNode) iterator.next()).writeNode(writer);
        }
    }

    @Override
    public void writeNode(XmlWriter writer) throws Exception {
        writeContent(writer);
    }
}
