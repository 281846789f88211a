/*
 * Static helpers that open, load, save and query XML documents through the xmlschema types. The
 * createWriter overloads build a DocumentLoader from a stream, or from a path plus a name-to-value
 * map, and load it at once with a null LoadContext. createDocument and createDocumentFromStream
 * load an XmlDocument2 with a chosen whitespace setting. readEntries runs a node selection on an
 * element and copies the matches into a new list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.DocumentLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LoadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LoaderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.NameStore;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Map;

public class PdfDocumentFactory {
    private PdfDocumentFactory() {
    }

    public static LineReader createReader(final Stream stream, final Encoding2 encoding) {
        final StreamWriter2 writer = new StreamWriter2(stream, encoding);
        // The underlying writer emits a CRLF line first, before the LineReader wraps it.
        writer.writeLine("\r\n");
        return new LineReader(writer);
    }

    public static DocumentLoader createWriter(final Stream stream) {
        final DocumentLoader doc = new DocumentLoader(stream);
        doc.load((LoadContext) null);
        return doc;
    }

    public static DocumentLoader createWriter(final String path, final Map<String, String> attributes) {
        final NameStore manager = new NameStore();
        // The map is built on the same NameStore that is passed to LoaderOptions below.
        final PropertyMap namespaces = new PropertyMap(manager);
        // A null map is allowed and leaves the map empty.
        if (attributes != null) {
            for (final Map.Entry<String, String> entry : attributes.entrySet()) {
                namespaces.add(entry.getKey(), entry.getValue());
            }
        }
        final LoaderOptions options = new LoaderOptions(manager, namespaces, null, 1);
        final DocumentLoader doc = new DocumentLoader(path, 9, options);
        doc.load((LoadContext) null);
        return doc;
    }

    public static XmlDocument2 createDocument(final String path, final boolean whiteSpace) {
        final XmlDocument2 document = new XmlDocument2();
        // whiteSpace goes straight to setPreserveWhitespace; the stream variant below always
        // passes true.
        document.setPreserveWhitespace(whiteSpace);
        document.load(path);
        return document;
    }

    public static XmlDocument2 createDocumentFromStream(final Stream stream) {
        final XmlDocument2 document = new XmlDocument2();
        document.setPreserveWhitespace(true);
        document.load(stream);
        return document;
    }

    public static void writeDocument(final String path) {
        final XmlDocument2 document = new XmlDocument2();
        // The document is loaded with a null context before save writes it to path.
        document.load((LoadContext) null);
        document.save(path);
    }

    public static void setOutputStream(final XmlDocument2 document, final Stream stream) {
        document.setStream(stream);
    }

    public static String getContent(final XmlDocument2 document) {
        return document.getXml();
    }

    public static IGenericList<XmlNode2> readEntries(final XmlElement2 root, final String path, final Map<String, String> attributes) {
        final GenericList<XmlNode2> result = new GenericList<XmlNode2>();
        final Iterable<XmlNode2> nodes;
        // With a map, a fresh PropertyMap on a new NameStore is filled from it for this call only;
        // with null, the selectNodes overload without a map is used.
        if (attributes != null) {
            final PropertyMap namespaces = new PropertyMap(new NameStore());
            for (final Map.Entry<String, String> entry : attributes.entrySet()) {
                namespaces.add(entry.getKey(), entry.getValue());
            }
            nodes = root.selectNodes(path, namespaces);
        } else {
            nodes = root.selectNodes(path);
        }
        // The matches are copied into a new GenericList, which callers may change without touching
        // the selection.
        for (final XmlNode2 item : nodes) {
            result.addItem(item);
        }
        return result;
    }
}
