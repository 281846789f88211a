/*
 * Shared base for the document writers: keeps the original and current file ids for the trailer's
 * ID array, and builds XMP metadata from the document information dictionary. updateXmp runs only
 * for a catalog without metadata in a linearized document. It normalizes the creation and
 * modification dates to UTC, copies the trimmed info strings into Dublin Core arrays and plain XMP
 * values, and reads the resulting XMP back into the info dictionary. It then saves every XMP part
 * as the document metadata. buildFileIdentifier derives the current id from an MD5 hash of the
 * current time plus the info strings. It must run before getOriginalId and getCurrentId are read.
 */
package com.belvovio.viewer.internal.pdf.internal.metadata;

import com.belvovio.viewer.internal.pdf.Element2;
import com.belvovio.viewer.internal.pdf.XmpFactory;
import com.belvovio.viewer.internal.pdf.XmlQualifiedName;
import com.belvovio.viewer.internal.pdf.XmpValue;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.script.DocumentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.PdfDocumentBase;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.XmpDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.ByteEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp4.XmpMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp4.XmpArrayNode;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp4.XmpPacket;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfRawData;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.CryptoFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;

import java.util.Iterator;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

abstract class PdfWriterBase implements DocumentWriter {

    private static final Logger logger = Diagnostics.createLogger(PdfWriterBase.class.getName());

    /**
     * Set by buildFileIdentifier to the first element of an existing trailer ID array, or to the
     * current id when there is none.
     */
    private String _mOriginalId;
    /**
     * Holds the first 16 characters of the hex MD5 digest computed by buildFileIdentifier.
     */
    private String _mCurrentId;

    protected String getOriginalId() {
        return _mOriginalId;
    }

    protected void setOriginalId(String value) {
        _mOriginalId = value;
    }

    protected String getCurrentId() {
        return _mCurrentId;
    }

    protected void setCurrentId(String value) {
        _mCurrentId = value;
    }

    protected PdfWriterBase() {
        // Both ids hold StringHelper.EMPTY until buildFileIdentifier runs.
        setOriginalId(StringHelper.EMPTY);
        setCurrentId(StringHelper.EMPTY);
    }

    @Override
    public abstract void write(PdfStreamWriter writer, XmpDocumentContext context, Element2 element);

    /**
     * Produces year-month-day, a literal T, then hour:minute:second, with the year padded to four
     * digits and every other field padded to two. There is no fraction or zone part; callers
     * append the "Z" themselves.
     */
    private static String formatDate(DateTime dateTime) {
        return StringHelper.format("{0:D4}-{1:D2}-{2:D2}T{3:D2}:{4:D2}:{5:D2}",
                new Object[]{Integer.valueOf(dateTime.getYear()), Integer.valueOf(dateTime.getMonth()),
                Integer.valueOf(dateTime.getDay()), Integer.valueOf(dateTime.getHour()),
                Integer.valueOf(dateTime.getMinute()), Integer.valueOf(dateTime.getSecond())});
    }

    /**
     * Existing prefix mappings are left as they are, so a document's own namespace bindings
     * survive.
     */
    private static void addIfAbsent(XmpMetadata xmpRoot, String abbreviation, String namespaceUri) {
        if (xmpRoot.getNamespaceUri(abbreviation) == null) {
            xmpRoot.setNamespaceUri(abbreviation, namespaceUri);
        }
    }

    private static void setNameValue(XmpMetadata xmpRoot, String key, String value) {
        if (value != null) {
            xmpRoot.setValue(key, XmpFactory.createValue(value, true));
        }
    }

    /**
     * Replaces a plain "name:key" value with a single-item XMP array of the given arrayType, whose
     * item carries an xml:lang qualifier of x-default. The root's packet is reused if present;
     * otherwise a fresh XmpPacket is used. A null value leaves the metadata unchanged.
     */
    private static void addArrayEntry(XmpMetadata xmpRoot, String name, String key, String value, int arrayType) {
        if (value == null) {
            return;
        }

        XmlQualifiedName qName = XmpFactory.createQualifiedName(name, key, xmpRoot.getNamespaceUri(name),
                new XmpValue[]{XmpFactory.createValue(value, true)});
        XmpArrayNode arrayNode = new XmpArrayNode(qName, xmpRoot.getCurrentPart(), arrayType, xmpRoot.xmpPacket != null ? xmpRoot.xmpPacket : new XmpPacket());
        XmlQualifiedName langQualifier = XmpFactory.createQualifiedName("xml", "lang", "http://www.w3.org/XML/1998/namespace", XmpValue.parse("x-default"));
        arrayNode.getItem(0).addQualifier(langQualifier);
        // The plain key is removed before the array node is added, so the property does not appear
        // twice.
        xmpRoot.removeKey(StringHelper.format("{0}:{1}", new Object[]{name, key}));
        xmpRoot.getCurrentPart().addNode(arrayNode);
    }

    /**
     * Rewrites the first node matching "//" plus xpath as a nested RDF chain, one level per
     * selector, keeping the node's old text as the innermost child. For example, selectors
     * {"rdf:Alt", "rdf:li"} turn node "Text" into node/rdf:Alt/rdf:li(xml:lang=x-default)/"Text".
     * Nothing happens when no node matches.
     */
    private static void setRdfNodes(XmlDocument2 xmpRoot, PropertyMap ns, String xpath, String[] selectors) {
        XmlNode2 xmlNode = xmpRoot.findNode(StringHelper.concat(new String[]{"//", xpath}), ns);

        if (xmlNode == null) {
            return;
        }

        String rdfNamespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
        String currentLeafName = xmlNode.getInnerText();
        // When the node has no inner text, the first attribute's value is kept as the leaf text
        // instead.
        if ("".equals(currentLeafName) && xmlNode.getAttributes().size() > 0) {
            currentLeafName = xmlNode.getAttributes().get(0).getValue();
        }
        xmlNode.removeChildren();
        for (String selector : selectors) {
            XmlNode2 newNode = xmpRoot.createNode(selector, rdfNamespace);
            if ("rdf:li".equals(selector)) {
                Attribute2 attribute = xmpRoot.createAttribute("xml:lang");
                attribute.setValue("x-default");
                newNode.getAttributes().add(attribute);
            }
            xmlNode.appendChild(newNode);
            // Each new node becomes the parent for the next selector, which builds the chain
            // downward instead of adding siblings.
            xmlNode = newNode;
        }
        XmlNode2 leafNode = xmpRoot.createTextNode(currentLeafName);
        xmlNode.appendChild(leafNode);
    }

    private static String trimOrNull(String value) {
        return value != null ? value.trim() : null;
    }

    public static void updateXmp(XmpDocumentContext context) {
        // Nothing is generated when there is no catalog or when the catalog already references
        // metadata.
        if (context.getCatalog() == null || context.getCatalog().getMetadata() != null) {
            return;
        }

        DocumentInfo infoDict = PdfObjectFactory.getInfoDictionary(context);
        // The modification date is refreshed for any indirect info dictionary, even when the XMP
        // step below is skipped.
        if (!infoDict.isDirect()) {
            infoDict.setModDate(DateTime.now().toUtc());
        }

        // The remaining XMP generation only runs for linearized documents.
        if (!context.isLinearized()) {
            return;
        }

        Iterator iterator = context.getCatalog().asDictionary().getValues().iterator();
        while (iterator.hasNext()) {
            PdfObject entry = (PdfObject) iterator.next();
            // Direct catalog values without an owner are attached to the catalog so that they
            // serialize with it.
            if (!entry.isIndirect() && entry.getOwner() == null) {
                entry.setOwner(context.getCatalog());
            }
        }

        XmpMetadata xmpRoot = context.getDocument().getXmpMetadata();
        // An empty or absent XMP tree is replaced by a new XmpMetadata, so the namespaces and
        // values below always have a target.
        if (xmpRoot == null || xmpRoot.getCount() == 0) {
            xmpRoot = new XmpMetadata();
        }

        addIfAbsent(xmpRoot, "xmpMM", "http://ns.adobe.com/xap/1.0/mm/");
        addIfAbsent(xmpRoot, "xmp", "http://ns.adobe.com/xap/1.0/");
        addIfAbsent(xmpRoot, "dc", "http://purl.org/dc/elements/1.1/");
        addIfAbsent(xmpRoot, "rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        addIfAbsent(xmpRoot, "pdf", "http://ns.adobe.com/pdf/1.3/");
        addIfAbsent(xmpRoot, "pdfaExtension", "http://www.aiim.org/pdfa/ns/extension/");
        addIfAbsent(xmpRoot, "pdfaSchema", "http://www.aiim.org/pdfa/ns/schema#");
        addIfAbsent(xmpRoot, "pdfaProperty", "http://www.aiim.org/pdfa/ns/property#");
        addIfAbsent(xmpRoot, "pdfaid", "http://www.aiim.org/pdfa/ns/id/");
        // The info strings are trimmed first, so both the dictionary and the XMP copies hold the
        // same values without surrounding whitespace.
        infoDict.setSubject(trimOrNull(infoDict.getSubject()));
        infoDict.setTitle(trimOrNull(infoDict.getTitle()));
        infoDict.setAuthor(trimOrNull(infoDict.getAuthor()));
        infoDict.setKeywords(trimOrNull(infoDict.getKeywords()));
        // Subject and title become arrays of type 2, and the author an array of type 0.
        addArrayEntry(xmpRoot, "dc", "description", infoDict.getSubject(), 2);
        addArrayEntry(xmpRoot, "dc", "title", infoDict.getTitle(), 2);
        addArrayEntry(xmpRoot, "dc", "creator", infoDict.getAuthor(), 0);
        setNameValue(xmpRoot, "pdf:Producer", infoDict.getProducer());
        setNameValue(xmpRoot, "pdf:Keywords", infoDict.getKeywords());
        // Both XMP dates are written as UTC, so the zone suffix is always "Z".
        String zone = "Z";
        try {
            // shift the creation date by its stored offset and normalize to UTC
            infoDict.setCreationDate(infoDict.getCreationDate()
                    .add(TimeSpan2.parse(infoDict.getCreationDateOffset()).negate()).toUtc());
        } catch (RuntimeException e) {
            // If the date or its offset cannot be used, the creation date falls back to the
            // current UTC time. The stored offset becomes the negated offset of the default time
            // zone.
            logger.log(Level.INFO, "Exception occur", e);
            DateTime dateTime = DateTime.now().toUtc();
            infoDict.setCreationDate(dateTime.toUtc());
            infoDict.setCreationDateOffset(DateConverter.getOffset(TimeZone.getDefault(), dateTime.toUtc()).negate());
        }

        // Like the creation date above, ModDate subtracts its signed offset. Without a ModDate
        // key, local now is used, and it is converted to UTC only when formatted.
        if (infoDict.getDictionary().containsKey("ModDate")) {
            infoDict.setModDate(infoDict.getModDate().add(infoDict.getModDateOffset().negate()));
        } else {
            infoDict.setModDate(DateTime.now());
        }

        // The offsets are zeroed after being applied, so they are not subtracted a second time in
        // a later run.
        infoDict.setCreationDateOffset(new TimeSpan2());
        infoDict.setModDateOffset(new TimeSpan2());
        setNameValue(xmpRoot, "xmp:CreateDate",
                StringHelper.concat(new String[]{formatDate(infoDict.getCreationDate().toUtc()), zone}));
        setNameValue(xmpRoot, "xmp:ModifyDate",
                StringHelper.concat(new String[]{formatDate(infoDict.getModDate().toUtc()), zone}));
        setNameValue(xmpRoot, "xmp:CreatorTool", infoDict.getCreator());
        // Runs after the XMP values are set, so values already present in the XMP, such as an
        // array kept from an earlier tree, overwrite the info dictionary entries.
        readXmpInfo(xmpRoot, infoDict);
        MemoryStream2 memoryStream = new MemoryStream2();

        try {
            boolean canSave = true;
            try {
                // Every part is written to the same stream, one after another, to form a single
                // metadata buffer.
                for (int i = 0; i < xmpRoot.getPartCount(); i++) {
                    xmpRoot.saveRange(memoryStream, i);
                }
            } catch (java.lang.RuntimeException e) {
                // Any failed part discards the whole buffer, so partial metadata is never stored.
                Diagnostics.logError(e);
                canSave = false;
            }

            if (canSave) {
                // The second argument is true only for non-incremental saves.
                context.getDocument().setMetadata(memoryStream.toArray(), !context.isIncremental());
            }
        } finally {
            if (memoryStream != null) {
                // The stream is disposed whether or not saving succeeded.
                memoryStream.dispose();
            }
        }
    }

    /**
     * The Dublin Core values are copied back only when they are arrays with at least one item, and
     * then as their toString form. Keywords and creator tool are copied only when they have a
     * non-null string value.
     */
    private static void readXmpInfo(XmpMetadata xmpRoot, DocumentInfo info) {
        XmpValue value = xmpRoot.getValue("dc:description");
        if (value != null && value.isArray() && value.getItems().length > 0) {
            info.setSubject(value.toString());
        }
        value = xmpRoot.getValue("dc:title");
        if (value != null && value.isArray() && value.getItems().length > 0) {
            info.setTitle(value.toString());
        }
        value = xmpRoot.getValue("dc:creator");
        if (value != null && value.isArray() && value.getItems().length > 0) {
            info.setAuthor(value.toString());
        }
        value = xmpRoot.getValue("pdf:Keywords");
        if (value != null) {
            String v = value.getStringValue();
            if (v != null) {
                info.setKeywords(v);
            }
        }
        value = xmpRoot.getValue("xmp:CreatorTool");
        if (value != null) {
            String v = value.getStringValue();
            if (v != null) {
                info.setCreator(v);
            }
        }
    }

    /**
     * Builds a source string from the current UTC time, a fixed literal, and every string value of
     * the Info dictionary in key order. It hashes that string with MD5 and keeps at most 16 hex
     * characters as the current id. The original id comes from the first element of an existing ID
     * array, which is assumed to be a string.
     */
    protected PdfDictionary2 buildFileIdentifier(XmpDocumentContext context) {
        PdfDictionary2 trailer = ((PdfDocumentBase) context).getTrailerDictionary();
        String docId = StringHelper.concat(DateTime.now().toUtc().toString(), " ACME ");
        if (trailer.containsKey("Info")) {
            PdfDictionary2 dic = trailer.get("Info").asDictionary();
            if (dic != null) {
                Iterator iterator = dic.getKeys().iterator();
                while (iterator.hasNext()) {
                    PdfObject value = dic.get((String) iterator.next());
                    if (value.asString() != null) {
                        docId = StringHelper.concat(docId, value.asString().getValue());
                    }
                }
            }
        }

        byte[] digestedDocId = new ByteEncoder().getBytes(docId);
        setCurrentId(BitConverter2.toHexString(((HashAlgorithm) CryptoFactory.create("Md5"))
                .computeHash(digestedDocId)));
        // Truncation keeps only the first 16 characters of a longer hex string; a shorter one is
        // used as is.
        if (getCurrentId().length() > 16) {
            setCurrentId(StringHelper.substring(getCurrentId(), 0, 16));
        }
        if (trailer.containsKey("ID")) {
            setOriginalId(trailer.get("ID").asArray().get(0).asString().getValue());
        } else {
            // Without an existing ID both ids are equal, which marks a file written for the first
            // time.
            setOriginalId(getCurrentId());
        }
        return trailer;
    }

    /**
     * Builds a string from each character's 2-byte form produced by ByteStringConverter; null
     * input yields null. For example, a 3-character input appends three 2-byte groups.
     */
    protected String encodeText(String value) {
        if (value == null) {
            return null;
        }

        String inputString = value;
        TextBuilder buffer = new TextBuilder();
        for (int i = 0; i < inputString.length(); i++) {
            buffer.append(ByteStringConverter.toBytes(inputString.charAt(i), 2));
        }
        return buffer.toString();
    }

    protected final void writeStream(PdfStreamWriter stream) {
        // Writes three spaces as raw data; collectEntries uses this as padding after the metadata
        // update.
        PdfRawData rawData = PdfObjectFactory.createRawData("   ");
        PdfObjectFactory.getSerializer().serialize(stream, rawData);
    }
}
