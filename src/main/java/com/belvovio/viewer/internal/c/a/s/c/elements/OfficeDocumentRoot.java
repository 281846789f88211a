/*
 * Reads and writes a document root element that holds an optional office:version attribute and at
 * most one meta child. On writing, it also declares the namespaces that meta content may use.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class OfficeDocumentRoot extends ElementBase {
    private String officeVersion;
    private DocumentProperties2 meta;

    /**
     * One map serves both attribute and child names. Index 0 is checked only as an attribute and
     * index 1 only as a child, so an attribute named meta is not handled.
     */
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("office:version", "meta");

    public OfficeDocumentRoot(XmlReader reader){

        // Attributes are read before children. Any attribute other than office:version is reported
        // as unhandled by returning false.
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        officeVersion = value;
                        return true;
                    default:
                        return false;
                }

            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 1:
                        meta = new DocumentProperties2(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public OfficeDocumentRoot() {
    }
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // The element uses the office prefix with the OpenDocument office namespace URI, and the
        // ooo and officeooo declarations follow on every write.
        writer.addRelationship("office", name, "urn:oasis:names:tc:opendocument:xmlns:office:1.0");
        writer.writeRelationship("xmlns", "ooo", null, "http://openoffice.org/2004/office");
        writer.writeRelationship("xmlns", "officeooo", null, "http://openoffice.org/2009/office");
        // The meta, dc, xlink and text declarations are each written only when resolveUri gives
        // null for that URI, so a URI the writer already resolves gets no second declaration.
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:meta:1.0") == null) {
            writer.writeRelationship("xmlns", "meta", null, "urn:oasis:names:tc:opendocument:xmlns:meta:1.0");
        }
        if (writer.resolveUri("http://purl.org/dc/elements/1.1/") == null) {
            writer.writeRelationship("xmlns", "dc", null, "http://purl.org/dc/elements/1.1/");
        }
        if (writer.resolveUri("http://www.w3.org/1999/xlink") == null) {
            writer.writeRelationship("xmlns", "xlink", null, "http://www.w3.org/1999/xlink");
        }
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
            writer.writeRelationship("xmlns", "text", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
        }
        if (officeVersion != null) {
            writer.setAttribute("office:version", officeVersion);
        }
        // meta is written under the office prefix, after all declarations and the version
        // attribute.
        if (meta != null) {
            meta.writeTo("office", writer, "meta");
        }
        writer.writeEndElement();
    }

    /**
     * Creates the single meta child; a second call throws rather than replacing it.
     */
    public final DocumentProperties2 addMeta() {
        if (meta != null)
            throw new InvalidStateException("Only one <meta> element can be added.");
        meta = new DocumentProperties2();
        return meta;
    }

    public final DocumentProperties2 getMeta() {
        return meta;
    }
}
