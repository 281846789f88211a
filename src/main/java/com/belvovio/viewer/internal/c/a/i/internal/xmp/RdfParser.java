/*
 * Finds the one rdf:RDF element in a loaded document, checks its namespace and copies all of its
 * attributes into a new XmpRdfRoot as namespace entries. Zero or several rdf:RDF elements give
 * null rather than an error, so each caller decides whether absence is fatal.
 */
package com.belvovio.viewer.internal.c.a.i.internal.xmp;

import com.belvovio.viewer.internal.bundled.library.core.errors.LibraryException;
import com.belvovio.viewer.internal.bundled.library.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.Attribute2;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.NodeCollection;
import com.belvovio.viewer.internal.bundled.library.core.internal.xml.SparklineGroupCollection;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.XmlDocument2;
import com.belvovio.viewer.internal.xmp3.XmpRdfRoot;

/**
 * Provides reading rdf:RDF root from xmp document
 */
public class RdfParser extends PairOperandsB implements ArchiveException {

    /**
     * Reads rdf root from xmp document
     *
     * @param xmlDocument Xml document
     * @return Rdf root
     */
    @Override
    public XmpRdfRoot readRdf(XmlDocument2 xmlDocument) {
        if (xmlDocument == null) {
            throw new ArgumentNullException("xmlDocument");
        }

        NodeCollection rdfNodes = xmlDocument.getElementsByTagName("rdf:RDF");
        // Duplicates are treated the same as absence: two rdf:RDF blocks return null, not an
        // exception.
        if (rdfNodes.getCount() != 1) {
            return null; // no or multiple rdf:RDF blocks found, ignore everything
        }

        SparklineGroupCollection rdf = TypeHelper.as(rdfNodes.item(0), SparklineGroupCollection.class);
        // Also null when the matched node is not of the element type used below.
        if (rdf == null) {
            return null;
        }

        // Unlike the count check, a wrong namespace is an error, and the whole document's XML is
        // included in the message.
        if (!"http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(rdf.getNamespaceURI())) {
            throw new LibraryException(StringHelper.format("XmpMeta does not contain correct uri. XMP: {0}",
                    new Object[]{xmlDocument.getOuterXml()}));
        }

        XmpRdfRoot root = new XmpRdfRoot();
        if (rdf.hasAttributes()) {

            // Every attribute goes in by name and value, not only xmlns declarations; for example,
            // rdf:about would be recorded as a namespace named rdf:about.
            for (Attribute2 attr : (Iterable<Attribute2>) rdf.getAttributes()) {
                root.addNamespace(attr.getName(), attr.getValue());
            }
        }
        return root;
    }
}
