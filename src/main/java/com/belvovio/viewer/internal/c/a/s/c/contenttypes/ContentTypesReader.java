/*
 * Parses and writes the package's [Content_Types].xml listing. readContentTypes walks the Types
 * element and lets readOverride and readDefault give resolved content types to parts in the
 * name-keyed map; an Override always sets its part while a Default only fills parts still without
 * a type, so an Override wins in either order. writeContentTypes groups parts by lowercased
 * extension, writes one Default per extension whose parts agree and an Override for each part its
 * Default does not cover, then stores the XML as a new part.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.c.css2.XmlUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.xml3.XmlWriter;

import java.util.Iterator;

class ContentTypesReader {

    /**
     * Maps attribute local names to switch cases: PartName is case 0, ContentType case 1 and
     * Extension case 2; any other name falls to default and is ignored.
     */
    private static final StringIndexMap contentTypeAttributeNames = new StringIndexMap("PartName",
            "ContentType", "Extension");

    public static void readContentTypes(SortedDictionary2<String, RelationshipOwnerPart> parts) {
        RelationshipOwnerPart[] partHolder = new RelationshipOwnerPart[]{null};
        // The holder starts as null and is read after tryGetValue, so a key the lookup does not
        // find leaves null and the check below throws PartException.
        parts.tryGetValue("/[Content_Types].xml", partHolder);
        RelationshipOwnerPart contentTypesPart = partHolder[0];
        if (contentTypesPart == null) {
            throw new PartException("Can't find part \"/[Content_Types].xml\".");

        }
        BufferStream contentTypesStream = contentTypesPart.getStream();
        if (contentTypesStream == null) {
            throw new PartException(StringUtil.concat("contentTypesStream is null when reading \"", "/[Content_Types].xml", "\" relationships part"));

        }
        try {
            ContentTypesPart contentTypesType = new ContentTypesPart();
            FileInfo2 streamWrapper = new FileInfo2(contentTypesStream, true);
            // Parsing uses the content-types part type's validator and settings; any
            // RuntimeException thrown while reading is rewrapped below as a PartException that
            // keeps it as the cause.
            XmlReader reader = XmlUtil.parseXml(streamWrapper, contentTypesType.getSchemaValidator(), contentTypesType.getSettings(), contentTypesType.getContentType(), contentTypesType.isEmbeddedOnly());
            while (reader.read()) {
                // Only a node of type 1 named Types in the content-types namespace starts the
                // inner walk; everything else at this level is read past.
                if (reader.getNodeType() == 1 && "http://schemas.openxmlformats.org/package/2006/content-types".equals(reader.getNamespaceUri()) && "Types".equals(reader.getLocalName())) {
                    // Read child elements until the closing Types element. Override and Default
                    // leave the reader on the following node, so it is read only otherwise.
                    boolean more = reader.read();
                    while (more && (reader.getNodeType() != 15 || !"Types".equals(reader.getLocalName()))) {
                        if (reader.getNodeType() == 1 && ("Override".equals(reader.getLocalName()) || "Default".equals(reader.getLocalName()))) {
                            // Both helpers run on the same node and each checks the local name
                            // first, so only the matching one acts; the other then sees the node
                            // after the skipped element and handles it if it is its own kind.
                            readOverride(reader, parts);
                            readDefault(reader, parts);
                        } else {
                            more = reader.read();
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            throw new PartException(StringUtil.concat("Error reading \"", "/[Content_Types].xml", "\" relationships part"), e);
        }
        // Reached only when parsing finished without an exception; on failure the part keeps its
        // previous content type and dirty flag.
        contentTypesPart.setContentType(new ContentTypesPart());
        contentTypesPart.setDirty(true);
    }

    /**
     * Acts only on an Override element. When both PartName and ContentType are present and the
     * name is a key in parts, it replaces that part's content type with the registry's resolution,
     * even if a Default set one; otherwise it changes nothing.
     */
    private static void readOverride(XmlReader reader, SortedDictionary2<String, RelationshipOwnerPart> parts) {
        if (reader.getNodeType() == 1 && "Override".equals(reader.getLocalName())) {
            String partName = null;
            String contentType = null;
            while (reader.moveToNextAttribute()) {
                switch (contentTypeAttributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        partName = reader.getValue();
                        break;
                    case 1:
                        contentType = reader.getValue();
                        break;
                    default:
                            break;
                }
            }
            if (partName != null && contentType != null && parts.containsKey(partName)) {
                parts.get_Item(partName).setContentType(ContentTypeRegistry.resolveContentType(contentType));

            }
            reader.skip();
        }
    }

    /**
     * Acts only on a Default element. With both attributes present, it gives the resolved type to
     * each part whose lowercased name ends with a dot plus the lowercased extension and that has
     * no content type yet.
     */
    private static void readDefault(XmlReader reader, SortedDictionary2<String, RelationshipOwnerPart> parts) {
        if (reader.getNodeType() == 1 && "Default".equals(reader.getLocalName())) {
            String extension = null;
            String contentType = null;
            while (reader.moveToNextAttribute()) {
                switch (contentTypeAttributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        contentType = reader.getValue();
                        break;
                    case 2:
                        extension = StringUtil.toLowerCase(reader.getValue());
                        break;
                    default:
                        break;
                }
            }
            if (extension != null && contentType != null) {
                // For example Extension="PNG" becomes ".png", which matches "/media/Image1.PNG"
                // after lowercasing but not "/media/image1.png.bak".
                extension = StringUtil.concat(".", extension);
                String contentType1 = contentType;
                // Default types apply only to parts that have no content type yet
                Iterator partIterator = parts.valueCollection().getEnumerator();
                try {
                    while (partIterator.hasNext()) {
                        RelationshipOwnerPart part = (RelationshipOwnerPart) partIterator.next();
                        if (part.getContentType() == null && StringUtil.endsWith(StringUtil.toLowerCase(part.getPartName()), extension)) {
                            part.setContentType(ContentTypeRegistry.resolveContentType(contentType1));

                        }
                    }
                } finally {
                    // Disposal runs even when setting a content type throws, and only if the
                    // iterator implements Disposable.
                    if (TypeUtil.isAssignable(partIterator, Disposable.class)) {
                        ((Disposable) partIterator).dispose();
                    }
                }
            }
            reader.skip();
        }
    }

    /**
     * Every part from getAllParts must already have a content type object, since both passes call
     * getContentType on it with no null check.
     */
    public static void writeContentTypes(OpcPackage opcPackage) {
        BufferStream s = new BufferStream();
        try {
            XmlWriter writer = new XmlWriter(s, Encoding3.getEncoding());
            writer.setIndentSize(4);
            writer.setFormatting(opcPackage.isLoaded() ? 1 : 0);
            writer.setIndenting(true);
            writer.writeStartElement("Types");
            writer.writeAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/content-types");
            // An empty value marks an extension shared by parts with different content types
            Dictionary2<String, String> defaultContentTypes = new Dictionary2<String, String>();
            Iterator<RelationshipOwnerPart> partIterator = opcPackage.getAllParts().iterator();

            while (partIterator.hasNext()) {
                RelationshipOwnerPart part1 = partIterator.next();
                String partName2 = part1.getPartName();
                int dotIndex = StringUtil.lastIndexOf(partName2, '.');
                if (dotIndex >= 0) {
                    // The key keeps the dot and is lowercased, so "/media/Image1.PNG" and
                    // "/media/x.png" share the key ".png".
                    String fileExtension = StringUtil.toLowerCase(StringUtil.substringFrom(partName2, dotIndex));
                    String[] contentTypeHolder = new String[]{null};
                    boolean notFound = !defaultContentTypes.tryGetValue(fileExtension, contentTypeHolder);
                    String contentType2 = contentTypeHolder[0];
                    if (notFound) {
                        defaultContentTypes.set_Item(fileExtension, part1.getContentType().getContentType());
                    } else if (!"".equals(contentType2) && !StringUtil.equals(contentType2, part1.getContentType().getContentType())) {
                        // Once a key holds the empty marker it stays there. Example: "/a.xml" of
                        // type A, then "/b.xml" of type B, turns ".xml" into the marker; a later
                        // ".xml" part of type A leaves it.
                        defaultContentTypes.set_Item(fileExtension, "");
                    }
                }
            }

            Iterator entryIterator = defaultContentTypes.entries();
            try {
                while (entryIterator.hasNext()) {
                    KeyValuePair2 entry = (KeyValuePair2) entryIterator.next();
                    String contentType1 = (String) entry.getValue();
                    String lowerExtension = StringUtil.toLowerCase((String) entry.getKey());
                    if (!"".equals(contentType1)) {
                        writer.writeStartElement("Default");
                        writer.writeAttribute("Extension", StringUtil.substringFrom((String) entry.getKey(), 1));
                        writer.writeAttribute("ContentType", contentType1);
                        writer.writeEndElement();
                        continue;
                    }
                    // A shared extension gets no Default at all, except ".xml", which still gets
                    // one with application/xml.
                    if (".xml".equals(lowerExtension)) {
                        writer.writeStartElement("Default");
                        writer.writeAttribute("Extension", StringUtil.substringFrom((String) entry.getKey(), 1));
                        writer.writeAttribute("ContentType", "application/xml");
                        writer.writeEndElement();
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(entryIterator, Disposable.class)) {
                    ((Disposable) entryIterator).dispose();
                }
            }
            // A part gets an Override when its type differs from the value stored for its
            // extension; for a shared extension that value is the empty marker, so each such part
            // gets one, even a ".xml" part whose type is application/xml.
            for (RelationshipOwnerPart part : opcPackage.getAllParts()) {
                String nameWithoutDot;
                String name = part.getPartName();
                int lastDot = StringUtil.lastIndexOf(name, '.');
                // A name with no dot has no Default, so it always gets an Override.
                if (lastDot < 0) {
                    nameWithoutDot = "";
                } else {
                    nameWithoutDot = defaultContentTypes.get_Item(StringUtil.toLowerCase(StringUtil.substringFrom(name, lastDot)));
                }
                String type = nameWithoutDot;
                if (!StringUtil.equals(type, part.getContentType().getContentType())) {
                    writer.writeStartElement("Override");
                    writer.writeAttribute("PartName", name);
                    writer.writeAttribute("ContentType", part.getContentType().getContentType());
                    writer.writeEndElement();
                }
            }
            writer.writeEndElement();
            writer.endDocument();
            writer.flush();
            opcPackage.createPart("/[Content_Types].xml", null, new ContentTypesPart()).setBytes(s.toArray());
        } finally {
            if (s != null) {
                s.dispose();
            }
        }
    }
}
