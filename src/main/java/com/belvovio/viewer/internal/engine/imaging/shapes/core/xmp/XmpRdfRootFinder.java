/*
 * Finds the single rdf:RDF element of a parsed XMP document and copies its attributes into a new
 * XmpRdfRoot. An absent or ambiguous element yields null, while an element in the wrong namespace
 * throws XmpStructureException.
 */
package com.belvovio.viewer.internal.engine.imaging.shapes.core.xmp;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpStructureException;
import com.belvovio.viewer.internal.engine.imaging.shapes.core.xmpmodel.XmpRdfRoot;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeList2;
import com.belvovio.viewer.internal.engine.imaging.shapes.dotnet.system.xml.PairOperandsB;
import com.belvovio.viewer.internal.engine.imaging.shapes.dotnet.system.xml.XmlDocument;
import com.belvovio.viewer.internal.engine.imaging.shapes.exceptions.ArgumentNullException3;

import java.util.Iterator;

class XmpRdfRootFinder extends XmpParserBase implements XmpRdfRootParser {
    @Override
    public final XmpRdfRoot readRdfRoot(XmlDocument xmlDocument) {
        if (xmlDocument == null) {
            throw new ArgumentNullException3("xmlDocument");
        }
        // Elements are matched by the literal name rdf:RDF; zero matches and two or more matches
        // both return null rather than picking one.
        NodeList2 rdfItems = xmlDocument.getElementsByTagName("rdf:RDF");
        if (rdfItems.getLength() != 1) {
            return null;
        }
        Node2 rdf = TypeUtil.cast(rdfItems.item(0), Node2.class);
        if (rdf == null) {
            return null;
        }
        else if (!"http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(rdf.getNamespaceURI())) {
            throw new XmpStructureException(StringUtil.format("XmpMeta does not contain correct uri. XMP: {0}", xmlDocument.getInnerXml()));
        }
        XmpRdfRoot rdfRoot = new XmpRdfRoot();
        // An element without attributes yields an empty XmpRdfRoot; otherwise each attribute's
        // name and value are stored, and the iterator is disposed when it supports it.
        if (rdf.hasAttributes()) {
            Iterator attributes = rdf.getAttributes().getIterator();
            try {
                while (attributes.hasNext()) {
                    PairOperandsB attribute = (PairOperandsB) attributes.next();
                    rdfRoot.put(attribute.getName(), attribute.getValue());
                }
            } finally {
                if (TypeUtil.isAssignable(attributes, Disposable.class)) {
                    ((Disposable) attributes).dispose();
                }
            }
        }
        return rdfRoot;
    }
}
