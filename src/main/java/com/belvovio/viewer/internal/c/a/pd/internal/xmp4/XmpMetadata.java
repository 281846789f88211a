/*
 * Holds an XMP packet as an XML document split into parts, and acts as a string-keyed dictionary
 * of XmpValue entries over whichever part is current. Construction loads the packet from a
 * document, a stream, a file or a template filled with a date and standard. collectParts then
 * finds every element whose previous sibling is an xpacket processing instruction carrying the
 * fixed id string, and each such element becomes a part. getCurrentPart lazily selects part 0, and
 * every key lookup, add and removal goes through that part. Writing wraps each part in xpacket
 * begin and end instructions with the same id, so written output can be loaded back into the same
 * parts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp4;

import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.PdfStandard;
import com.belvovio.viewer.internal.pdf.PdfaProperty;
import com.belvovio.viewer.internal.pdf.PdfaSchema;
import com.belvovio.viewer.internal.pdf.XmlQualifiedName;
import com.belvovio.viewer.internal.pdf.XmpValue;
import com.belvovio.viewer.internal.pdf.XmpValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.ComplianceConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.PdfUaValidator;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.PdfaValidator;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LoadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlProcessingInstruction;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlTextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlWriterSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents container of XMP metadata.
 */
public class XmpMetadata implements Dictionary2 {

    /**
     * Used by load to record exceptions at INFO level before they are passed to
     * ByteStreamHelper.handle.
     */
    private static final Logger logger = Diagnostics.createLogger(XmpMetadata.class.getName());

    /**
     * The XML document holding the XMP packet.
     */
    public XmlDocument2 xmpPacket = null;

    /**
     * Represents parts of XMP metadata.
     */
    private GenericList<XmpPartList> parts = new GenericList<XmpPartList>();

    /**
     * The object to use for synchronization
     */
    private Object syncRoot = new Object();

    /**
     * Represents current part of XMP metadata.
     */
    private XmpPartList currentPart;

    /**
     * Initializes a new instance of the {@link XmpMetadata} class.
     */
    public XmpMetadata() {
        // generate empty packet
        this.xmpPacket = new XmlDocument2();
        // Gives the empty document one part at once, so getCurrentPart has something to select
        // before any content is added.
        XmpMetadata2 part = new XmpMetadata2(this.xmpPacket);
        this.parts.addItem(part);
    }

    /**
     * Wraps an already parsed document, clears its load context and collects its parts; unlike
     * load, no fallback part is added here, so the part list may stay empty.
     */
    public XmpMetadata(XmlDocument2 document) {
        this.xmpPacket = document;
        document.setLoadContext((LoadContext) null);
        collectParts(document);
    }

    /**
     * collectParts assigns the built document to xmpPacket, so the field is set even though this
     * constructor never assigns it directly.
     */
    public XmpMetadata(DateTime dateTime, PdfStandard standard) {
        XmlDocument2 document = new XmlDocument2();

        // The date is formatted with the invariant culture, so the text placed in the template
        // does not depend on the machine's locale.
        String culture = dateTime.toString(CultureInfo2.getInvariantCulture());
        // Standard type 0 fills the PDF/A template with the date, part number and conformance;
        // type 1 fills the PDF/UA template with the date and part; any other type fills the
        // default template with the date alone.
        switch (ComplianceConverter.getStandardType(standard)) {
            case 0:
                String part = PdfaValidator.getPartNumber(standard);
                String conformance = PdfaValidator.getConformance(standard);
                document.loadXml(StringHelper.format(XmpPacketTemplates.PDFA_PACKET, new Object[]{culture, part, conformance}));
                break;
            case 1:
                part = PdfUaValidator.getPdfUaPart(standard);
                document.loadXml(StringHelper.format(XmpPacketTemplates.PDFUA_PACKET, new Object[]{culture, part}));
                break;
            default:
                document.loadXml(StringHelper.format(XmpPacketTemplates.DEFAULT_PACKET, new Object[]{culture}));
                break;
        }
        collectParts(document);
    }

    /**
     * Loads a packet built from the given date into the document and collects its parts.
     *
     * @param date The date.
     */
    public void setDate(DateTime date) {
        // The document is reloaded in place from the date template, and collectParts appends the
        // parts found to the existing list rather than replacing it.
        this.xmpPacket.loadXml(StringHelper.format(XmpPacketTemplates.DATE_PACKET, new Object[]{date.toString(CultureInfo2.getInvariantCulture())}));
        collectParts(this.xmpPacket);
    }

    /**
     * Initializes a new instance of the {@link XmpMetadata} class.
     *
     * @param path The path.
     */
    public XmpMetadata(String path) {
        // Opens the file as a FileStream2 and hands it to the stream constructor, which does all
        // the parsing.
        this(new FileStream2(path, 3, 1));
    }

    /**
     * The empty document must exist before load, because load parses into xmpPacket rather than
     * creating a new one.
     */
    public XmpMetadata(Stream stream) {
        this.xmpPacket = new XmlDocument2();
        this.load(stream);
    }

    /**
     * Loads the specified stream.
     *
     * @param stream The stream.
     */
    private void load(Stream stream) {
        // The reader is disposed in the finally block, whether parsing succeeds or fails.
        LineReader lineReader = new LineReader(stream, true);
        try {
            this.xmpPacket.load(lineReader);
            collectParts(this.xmpPacket);

            // Fallback for packets without xpacket markers: each top-level node of node type 1 is
            // tried as a part, and a node that XmpMetadata2 rejects with ArgumentException2 is
            // logged and skipped.
            if (this.parts.size() == 0) {
                for (XmlNode2 node : (Iterable<XmlNode2>) this.xmpPacket.getChildNodes()) {
                    if (node.getNodeType() == 1) {
                        try {
                            this.parts.addItem(new XmpMetadata2(node, this.xmpPacket));
                        } catch (ArgumentException2 ex) {
                            logger.log(Level.INFO, "Exception occur", ex);
                            ByteStreamHelper.handle(ex);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while parsing or collecting is logged and passed to
            // ByteStreamHelper.handle; the parts gathered before the failure are kept.
            logger.log(Level.INFO, "Exception occur", ex);
            ByteStreamHelper.handle(ex);
        } finally {
            if (lineReader != null) {
                lineReader.dispose();
            }
        }

        // If this point is reached with no parts, an empty part over the document is added, so a
        // loaded instance has a part to select.
        if (this.parts.size() == 0)
            this.parts.addItem(new XmpMetadata2(this.xmpPacket));
    }

    /**
     * Calls getCurrentPart, so part 0 is selected first if no part has been chosen yet.
     */
    public int indexOfCurrentPart() {
        return this.parts.indexOf(this.getCurrentPart());
    }

    /**
     * Registers the namespace URI for the given prefix in the current part.
     *
     * @param key The prefix.
     * @param value The namespace URI.
     */
    public void setAttributeText(String key, String value) {
        this.getCurrentPart().setAttributeText(key, value);
    }

    public void setAttributeText(String key, String name, String value) {
        this.getCurrentPart().setAttributeText(key, name, value);
    }

    public void setOrCreateAttribute(String key, String propertyName, String propertyValue, String namespaceUri) {
        // When the current part's schema map knows the prefix, the property is updated or created
        // inside that schema; otherwise it is stored as a plain "prefix:name" node.
        if (this.getNamespaceMap() != null && this.getNamespaceMap().containsKey(key)) {
            // The schema's property list is scanned for the first PdfaProperty whose name equals
            // propertyName; other kinds of XmpValueBase in the list are skipped.
            PdfaProperty p = null;
            // search property even if it not exists in schema and add it
            for (XmpValueBase v : (List<XmpValueBase>) ((PdfaSchema) this.getNamespaceMap().get_Item(key)).getPropertiesList()) {
                PdfaProperty candidate = TypeHelper.as(v, PdfaProperty.class);
                if (candidate != null && StringHelper.equals(candidate.getName(), propertyName)) {
                    p = TypeHelper.as(v, PdfaProperty.class);
                    break;
                }
            }

            // A property missing from the schema is created as type "String" with propertyName
            // also used as its description, then added to the schema.
            if (p != null) {
                // get property and set new value
                p.setValue(propertyValue);
            } else {
                // create property and add to schema
                p = new PdfaProperty(propertyName, propertyValue, "String", 0, propertyName);
                ((PdfaSchema) this.getNamespaceMap().get_Item(key)).addProperty(p);
            }
        } else {
            // The namespace URI is registered only if the prefix has none yet, so an existing
            // mapping is never overwritten.
            if (this.getAttributeText(key) == null) {
                this.setAttributeText(key, namespaceUri);
            }

            // An existing node is left unchanged, so on this path the call only creates and never
            // updates; for example key "pdf" and propertyName "Producer" are added as
            // "pdf:Producer" only when that key is absent.
            if (this.getValue(StringHelper.concat(new String[]{key, ":", propertyName})) == null) {
                this.addAttribute(StringHelper.concat(new String[]{key, ":", propertyName}), new XmpValue(propertyValue));
            }
        }
    }

    /**
     * Gets the namespace URI registered for the given prefix.
     *
     * @param key The prefix.
     * @return The namespace URI, or null if the prefix is not registered.
     */
    public String getAttributeText(String key) {
        // Uses false for isFirstParameterPrefix.
        return this.getAttributeText(key, false);
    }

    final String getAttributeText(String key, boolean isFirstParameterPrefix) {
        // Only an XmpMetadata2 part receives isFirstParameterPrefix; any other part type is asked
        // with the key alone and the flag is dropped.
        if (TypeHelper.is(this.getCurrentPart(), XmpMetadata2.class)) {
            return TypeHelper.as(this.getCurrentPart(), XmpMetadata2.class).getAttributeText(key, isFirstParameterPrefix);
        } else {
            return this.getCurrentPart().getAttributeText(key);
        }
    }

    public String getNamespaceUri(String key) {
        return this.getCurrentPart().getNamespaceUri(key);
    }

    public final PropertyMap getRootNode() {
        return this.getCurrentPart().getRootNode();
    }

    /**
     * Returns null whenever the current part is not an XmpMetadata2, and callers test for that
     * before they use the map.
     */
    public Dictionary2<String, PdfaSchema> getNamespaceMap() {
        XmpMetadata2 metadata = TypeHelper.as(this.getCurrentPart(), XmpMetadata2.class);
        if (metadata == null) return null;
        return metadata.getNamespaceMap();
    }

    public void registerNamespace(String prefix, String namespaceUri) {
        FileStream2 targetStream = new FileStream2(prefix, 2, 2);
        try {
            this.writeToStream(targetStream, namespaceUri);
        } finally {
            if (targetStream != null) {
                targetStream.dispose();
            }
        }
    }

    /**
     * Creates the file named fileName and writes only the part at index i into it; the stream is
     * disposed afterwards.
     */
    public void saveRange(String fileName, int i) {
        FileStream2 targetStream = new FileStream2(fileName, 2, 2);
        try {
            this.writeToStreamPart(targetStream, i);
        } finally {
            if (targetStream != null) {
                targetStream.dispose();
            }
        }
    }

    /**
     * Writes all parts to the stream.
     *
     * @param stream The target stream.
     * @param defaultPrefix The value passed to the writer before the parts are written.
     */
    public void writeToStream(Stream stream, String defaultPrefix) {
        // One writer handles the whole output, so every part is written into the same document in
        // list order.
        XmlWriter xmlWriter = new XmlTextWriter(stream, Encoding2.getDefaultEncoding());
        // The default prefix is set before any part is written, so it applies to all of them.
        xmlWriter.setDefaultPrefix(defaultPrefix);
        for (XmpPartList part : this.parts) {
            this.writePart(xmlWriter, part);
        }
        // The document is ended and flushed, but the writer is not disposed here.
        xmlWriter.writeEndDocument();
        xmlWriter.flush();
    }

    /**
     * Writes the part with the given index to the stream.
     *
     * @param stream The target stream.
     * @param partIndex The index of the part.
     */
    public void writeToStreamPart(Stream stream, int partIndex) {
        // The part is read by index from the list; the current part is not used and selection does
        // not change.
        XmpPartList part = this.parts.get_Item(partIndex);
        // These settings give indented output with one space per level and "\n" line breaks, no
        // XML declaration, the TextEncoder encoding and no character checking.
        XmlWriterSettings settings = new XmlWriterSettings();
        settings.setIndent(true);
        settings.setOmitXmlDeclaration(true);
        settings.setIndentChars(" ");
        settings.setNewLineChars("\n");
        settings.setEncoding(new TextEncoder(false));
        settings.setCheckCharacters(false);

        // The writer is disposed in the finally block even if writing the part fails.
        XmlWriter xmlWriter = XmlWriter.create(stream, settings);
        try {
            this.writePart(xmlWriter, part);
            xmlWriter.flush();
        } finally {
            if (xmlWriter != null) {
                xmlWriter.dispose();
            }
        }
    }

    /**
     * Parts found are appended to the existing list, so calling this twice on the same document
     * adds each part twice.
     */
    private void collectParts(XmlDocument2 xmpPacket) {
        this.xmpPacket = xmpPacket;
        // Top-level nodes of node type 7 are skipped; every other top-level node is searched by
        // collectPackets.
        for (XmlNode2 node : (Iterable<XmlNode2>) xmpPacket.getChildNodes()) {
            if (node.getNodeType() != 7) {
                this.collectPackets(node, this.xmpPacket);
            }
        }
    }

    /**
     * Adds every node preceded by an xpacket processing instruction as a part, searching the children recursively.
     */
    private void collectPackets(XmlNode2 node, XmlDocument2 xmpPacket) {
        // The node itself is checked first: if its previous sibling is an xpacket instruction
        // whose value contains the id string, the whole node becomes one part and its subtree is
        // not searched.
        XmlNode2 headNode = node.getPreviousSibling();
        // For example, a document holding an xpacket begin instruction followed by an xmpmeta
        // element yields that element as a single part.
        if (headNode != null && headNode instanceof XmlProcessingInstruction && "xpacket".equals(((XmlProcessingInstruction) headNode).getTarget()) && ByteStringConverter.contains(headNode.getValue(), "W5M0MpCehiHzreSzNTczkc9d")) {
            XmpMetadata2 part = new XmpMetadata2(node, xmpPacket);
            this.parts.addItem(part);
            return;
        }
        // Each child gets the same test; a matching child becomes a part and is not descended
        // into, while a non-matching child with children is searched recursively.
        for (XmlNode2 child : (Iterable<XmlNode2>) node.getChildNodes()) {
            headNode = child.getPreviousSibling();
            if (headNode != null && headNode instanceof XmlProcessingInstruction && "xpacket".equals(((XmlProcessingInstruction) headNode).getTarget()) && ByteStringConverter.contains(headNode.getValue(), "W5M0MpCehiHzreSzNTczkc9d")) {
                XmpMetadata2 part = new XmpMetadata2(child, xmpPacket);
                this.parts.addItem(part);
                continue;
            } else if (child.hasChildNodes()) {
                this.collectPackets(child, xmpPacket);
            }
        }
    }

    /**
     * Writes the part wrapped in xpacket processing instructions.
     *
     * @param xmlWriter The XML writer.
     * @param part The part to write.
     */
    private void writePart(XmlWriter xmlWriter, XmpPartList part) {
        XmlDocument2 document = new XmlDocument2();
        // A throwaway document is used only to create the instructions. The begin value holds the
        // U+FEFF character, and the id is the same string collectPackets searches for, so written
        // output can be read back into parts.
        document.createProcessingInstruction("xpacket", StringHelper.format("begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"", new Object[]{Character.valueOf('\ufeff')})).writeTo(xmlWriter);
        // The part's root element is written between the begin and end instructions.
        part.getRootElement().writeTo(xmlWriter);
        // The end instruction closes the packet with end="r".
        document.createProcessingInstruction("xpacket", "end=\"r\"").writeTo(xmlWriter);
    }

    /**
     * Scans the current part in order and compares each node's qualified name with the key
     * exactly; returns false when there is no current part.
     */
    public boolean hasAttribute(String key) {
        if (this.getCurrentPart() == null) {
            return false;
        }

        // The scan stops at the first match, so duplicate names do not change the result.
        for (XmpNode node : this.getCurrentPart()) {
            if (StringHelper.equals(node.getQualifiedName().getName(), key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only XmpMetadata2 parts can answer; any other part type reports false.
     */
    boolean containsProperty(String key, XmpValueBase value) {
        if (this.getCurrentPart() == null) {
            return false;
        }

        XmpMetadata2 metadata = TypeHelper.as(this.getCurrentPart(), XmpMetadata2.class);
        if (metadata != null) {
            return metadata.containsProperty(key, value);
        }
        return false;
    }

    public void addAttribute(String key, Object value) {
        this.addAttribute(key, new XmpValue(value));
    }

    /**
     * Throws when the key or the value is null, when the key is not exactly "prefix:name", or when
     * the prefix has no namespace URI in the current part.
     */
    public void addAttribute(String key, XmpValue value) {
        if (key == null)
            throw new ArgumentNullException2("key");
        if (value == null)
            throw new ArgumentNullException2("value");

        // Splitting on ':' must give exactly two pieces: "dc:title" gives ["dc", "title"], while
        // "title" gives one piece and "a:b:c" gives three, and both are rejected.
        String[] keys = StringHelper.split(key, ':');
        if (keys.length != 2)
            throw new ArgumentException3("Key is not valid.");

        // A prefix mapped to an empty string is treated the same as an unmapped prefix.
        String ns = this.getCurrentPart().getAttributeText(keys[0]);
        if (ns == null || StringHelper.equals(ns, StringHelper.Empty)) {
            throw new ArgumentException3("Unknown prefix. Need to call method RegisterNamespaceURI");
        }

        // The qualified name carries the prefix, local name, resolved namespace and value
        // together.
        XmlQualifiedName name = PdfFactory.createQualifiedName(keys[0], keys[1], ns, value);
        // Nothing here checks for an existing node with the same key, so repeated calls add
        // repeated nodes; setValue removes the old node first to avoid that.
        this.getCurrentPart().addNode(XmpNodeFactory.createNode(name, this.getCurrentPart(), this.xmpPacket));
    }

    /**
     * A null value throws at once, but if the current part is not an XmpMetadata2 the call does
     * nothing.
     */
    public void setProperty(String key, XmpValueBase value) {
        if (value == null) throw new ArgumentNullException2("value");

        XmpMetadata2 metadata = TypeHelper.as(this.getCurrentPart(), XmpMetadata2.class);
        if (metadata != null) {
            metadata.setProperty(key, value);
        }
    }

    /**
     * Removes all keys and values from the current part.
     */
    @Override
    public void clear() {
        // All nodes of the current part are removed first; after that an XmpMetadata2 part also
        // has its schemas cleared.
        for (XmpNode node : this.getCurrentPart().getNodes()) {
            this.getCurrentPart().removeNode(node);
        }

        XmpMetadata2 metadata = TypeHelper.as(this.getCurrentPart(), XmpMetadata2.class);
        if (metadata != null) {
            metadata.clearSchemas();
        }

    }

    /**
     * Removes the key.
     *
     * @param key The key.
     */
    public boolean removeKey(String key) {
        // Only the first node whose name equals the key is removed, and iteration stops straight
        // after the removal.
        if (key == null) throw new ArgumentNullException2("key");

        for (XmpNode node : this.getCurrentPart()) {
            if (StringHelper.equals(node.getQualifiedName().getName(), key)) {
                this.getCurrentPart().removeNode(node);
                return true;
            }
        }
        return false;
    }

    void setNamespaceProperty(String key, XmpValueBase value) {
        if (StringHelper.isNullOrEmpty(key)) throw new ArgumentNullException2("prefix");

        XmpMetadata2 metadata = TypeHelper.as(this.getCurrentPart(), XmpMetadata2.class);
        if (metadata != null) {
            metadata.removeProperty(key, value);
        }
    }

    /**
     * Returns null when the current part has no node with that key; the node is looked up a second
     * time to read its value.
     */
    public XmpValue getValue(String key) {
        if (key == null) {
            throw new ArgumentNullException2("key");
        }

        if (this.getCurrentPart().getNode(key) == null) {
            return null;
        }
        return this.getCurrentPart().getNode(key).getQualifiedName().getValueInfo();
    }

    /**
     * Replaces any existing entry; a null value leaves the key removed, and the new value goes
     * through addAttribute's key checks.
     */
    public void setValue(String key, XmpValue value) {
        if (key == null) {
            throw new ArgumentNullException2("key");
        }
        // The old node is removed before the add, because addAttribute does not replace existing
        // nodes.
        this.removeKey(key);
        if (value != null) {
            this.addAttribute(key, value);
        }
    }

    /**
     * Returns a new list built from the current part in iteration order, so later changes to the
     * metadata do not change it.
     */
    @Override
    public GenericCollection<String> getKeys() {
        GenericList<String> keys = new GenericList<String>();
        for (XmpNode node : this.getCurrentPart()) {
            keys.addItem(node.getQualifiedName().getName());
        }
        return keys;
    }

    /**
     * Each item is an XmpValue wrapping a name and value entry, not the bare value, and
     * copyTo(ArrayUtil) writes these wrapped items.
     */
    @Override
    public GenericCollection<XmpValue> getValues() {
        GenericList<XmpValue> values = new GenericList<XmpValue>();
        for (XmpNode node : this.getCurrentPart()) {
            XmlQualifiedName name = node.getQualifiedName();
            values.add(new XmpValue(new DictionaryEntry2<String, XmpValue>(name.getName(), name.getValueInfo())));
        }
        return values;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    public boolean isFixedSize() {
        return false;
    }

    @Override
    public Enumerator<DictionaryEntry2<String, XmpValue>> iterator() {
        // The enumerator reads the current part selected at the time of this call, and yields one
        // name and value entry per node.
        return new XmpEnumerator(this.getCurrentPart());
    }

    public ElementIterator getIterator() {
        return this.iterator();
    }

    public void addAttribute(String key, DictionaryEntry2<String, XmpValue>[] values) {
        this.addAttribute(key, new XmpValue(values));
    }

    public void addAttribute(String key, XmpValue[] values) {
        this.addAttribute(key, new XmpValue(values));
    }

    /**
     * Writes the wrapped entries from getValues at consecutive indices starting at startIndex.
     */
    public void copyTo(ArrayUtil array, int startIndex) {
        // Throws only when the array's type is neither Object[] nor DictionaryEntry2[].
        if (ObjectHelper.getType(array) != TypeHelper.typeOf(Object[].class))
            if (ObjectHelper.getType(array) != TypeHelper.typeOf(DictionaryEntry2[].class))
                throw new ArgumentException3("Could copy only in object[] or KeyValuePair[]");
        for (XmpValue v : this.getValues()) {
            array.setValue(v, startIndex++);
        }
    }

    /**
     * Copies name and value pairs from the current part, starting at startIndex.
     */
    public void copyTo(DictionaryEntry2<String, XmpValue>[] array, int startIndex) {
        int i = startIndex;
        for (XmpNode node : this.getCurrentPart()) {
            XmlQualifiedName key = node.getQualifiedName();
            array[i++] = new DictionaryEntry2<String, XmpValue>(key.getName(), key.getValueInfo());
            // Copying stops once the array is full; for example length 3, startIndex 1 and five
            // nodes fills indices 1 and 2, then i reaches 3 and the method returns.
            if (i >= array.length)
                return;
        }
    }

    /**
     * The count comes from the current part, not from all parts.
     */
    @Override
    public int size() {
        return this.getCurrentPart().getCount();
    }

    /**
     * Returns a private lock object; no method shown here synchronizes on it.
     */
    public Object getSyncRoot() {
        return this.syncRoot;
    }

    public boolean isDirty() {
        return true;
    }

    public boolean containsKey(String key) {
        return this.hasAttribute(key);
    }

    /**
     * The one-element array works as an out parameter; element 0 gets the value on success and
     * null otherwise.
     */
    public boolean tryGetValue(String key, Object[] value) {
        if (this.hasAttribute(key)) {
            value[0] = this.getValue(key);
            return true;
        }

        value[0] = null;
        return false;
    }

    public boolean tryGetEntry(String key, XmpValue[] value) {
        if (this.hasAttribute(key)) {
            value[0] = this.getValue(key);
            return true;
        }

        value[0] = null;
        return false;
    }

    public void addEntry(DictionaryEntry2<String, XmpValue> item) {
        this.addAttribute(item.getKey(), item.getValue());
    }

    /**
     * Matches on the key only; the entry's value is not compared.
     */
    public boolean containsEntry(DictionaryEntry2<String, XmpValue> item) {
        return this.hasAttribute(item.getKey());
    }

    public boolean removeEntry(DictionaryEntry2<String, XmpValue> item) {
        return this.removeKey(item.getKey());
    }

    /**
     * Part 0 is selected lazily on first use; the method returns null while the part list is
     * empty.
     */
    public XmpPartList getCurrentPart() {
        if (this.currentPart == null && this.parts.size() > 0) {
            this.selectPart(0);
        }

        return this.currentPart;
    }

    /**
     * Counts all parts, not nodes; getPartSize returns the same number.
     */
    public int getPartCount() {
        return this.parts.size();
    }

    /**
     * Adds an empty part over the same document and returns its index, which is the last one, but
     * does not select it.
     */
    public int addPart() {
        XmpMetadata2 part = new XmpMetadata2(this.xmpPacket);
        this.parts.addItem(part);
        return this.parts.indexOf(part);
    }

    /**
     * Every dictionary operation after this call acts on part i.
     */
    public void selectPart(int i) {
        this.currentPart = this.parts.get_Item(i);
    }

    public int getPartSize() {
        return this.parts.size();
    }

    /**
     * First looks up the node "key:namespaceUri"; if that is absent, looks for a property named
     * namespaceUri in the schema registered for key. For example, ("pdfaid", "part") checks node
     * "pdfaid:part", then the pdfaid schema's "part" property.
     */
    public XmpValue getAttributeValue(String key, String namespaceUri) {
        XmpValue value = this.getValue(StringHelper.concat(new String[]{key, ":", namespaceUri}));
        // The schema fallback is tried only when no node exists and the current part has a
        // namespace map that contains the prefix.
        if (value == null && this.getNamespaceMap() != null && this.getNamespaceMap().containsKey(key)) {
            for (XmpValueBase v : (List<XmpValueBase>) ((PdfaSchema) this.getNamespaceMap().get_Item(key)).getPropertiesList()) {
                PdfaProperty p = TypeHelper.as(v, PdfaProperty.class);
                if (p != null && StringHelper.equals(p.getName(), namespaceUri)) {
                    value = new XmpValue((((PdfaProperty) TypeHelper.as(v, PdfaProperty.class)).getValue()));
                    break;
                }
            }
        }

        return value;
    }

    /**
     * Removes the "key:namespaceUri" node and then the schema property with the same name, if one
     * exists.
     */
    public void removeAttribute(String key, String namespaceUri) {
        this.removeKey(StringHelper.concat(new String[]{key, ":", namespaceUri}));
        if (this.getNamespaceMap() != null && this.getNamespaceMap().containsKey(key)) {
            XmpValueBase p = null;
            // The search takes the first PdfaProperty named namespaceUri and skips non-property
            // entries.
            for (XmpValueBase v : (List<XmpValueBase>) ((PdfaSchema) this.getNamespaceMap().get_Item(key)).getPropertiesList()) {
                PdfaProperty pp = TypeHelper.as(v, PdfaProperty.class);
                if (pp != null && StringHelper.equals(pp.getName(), namespaceUri)) {
                    p = v;
                    break;
                }
            }
            // The matched entry is passed to setNamespaceProperty, which hands it to the part's
            // removeProperty.
            if (p != null) {
                this.setNamespaceProperty(key, p);
            }
        }
    }

    /**
     * Casts the key to String and the value to XmpValue, then forwards to setValue, so a null
     * value removes the key.
     */
    @Override
    public void set_Item(Object key, Object value) {
        this.setValue((String) key, (XmpValue) value);
    }

    @Override
    public Object get_Item(Object key) {
        return this.getValue((String) key);
    }

    @Override
    public boolean tryGetValue(Object key, Object[] value) {
        return this.tryGetValue((String) key, value);
    }

    @Override
    public boolean removeItemByKey(Object key) {
        return this.removeKey((String) key);
    }

    @Override
    public boolean containsKey(Object key) {
        return this.containsKey((String) key);
    }

    @Override
    public void addItem(Object key, Object value) {
        this.addAttribute((String) key, (XmpValue) value);
    }

    @Override
    public boolean removeItem(Object item) {
        return this.removeEntry((DictionaryEntry2<String, XmpValue>) item);
    }

    /**
     * The array must really be a DictionaryEntry2[]; any other Object[] fails the cast.
     */
    @Override
    public void copyToTArray(Object[] array, int index) {
        this.copyTo((DictionaryEntry2[]) array, index);
    }

    @Override
    public boolean containsItem(Object item) {
        return this.containsEntry((DictionaryEntry2<String, XmpValue>) item);
    }

    @Override
    public void addItem(Object item) {
        this.addEntry((DictionaryEntry2<String, XmpValue>) item);
    }

    /**
     * Adapts the part's node enumerator so that each step yields a DictionaryEntry2 of name and
     * value instead of a node.
     */
    private static class XmpEnumerator implements Enumerator {
        private Enumerator<XmpNode> enumerator;
        private XmpPartList source;

        public XmpEnumerator(XmpPartList source) {
            this.source = source;
            this.enumerator = source.iterator();
        }

        @Override
        public boolean hasNext() {
            return enumerator.hasNext();
        }

        @Override
        public void reset() {
            enumerator.reset();
        }

        public Object getCurrent() {
            return TypeHelper.box((Object) TypeHelper.as(this, Enumerator.class).next());
        }

        /**
         * Each call advances the underlying enumerator by one node and builds a new entry from its
         * qualified name.
         */
        public DictionaryEntry2<String, XmpValue> nextEntry() {
            XmlQualifiedName name = enumerator.next().getQualifiedName();
            return new DictionaryEntry2<String, XmpValue>(name.getName(), name.getValueInfo());
        }

        @Override
        public void dispose() {
        }

        @Override
        public void remove() {
            // Removal is not supported while enumerating; use removeKey on the metadata instead.
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return this.nextEntry();
        }
    }
}
