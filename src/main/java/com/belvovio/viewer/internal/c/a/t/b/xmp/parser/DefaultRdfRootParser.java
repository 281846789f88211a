/*
 * Finds the single rdf:RDF element and copies each of its attributes into a new RdfRoot as a
 * namespace declaration. Unlike the meta lookup, a wrong namespace on that element raises
 * XmpStructureException instead of returning null. Zero or several matches, or a null coerce
 * result, still return null, and XmpPacketParser turns that null into an error.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp.parser;

import com.belvovio.viewer.internal.core.shared.toolkit.system.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.R;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.AttributeNode;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NodeEvents;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.core.shared.toolkit.lib.dom.SlideRef;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpStructureException;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.shared.toolkit.lib.xmp.RdfRoot;

import java.util.Iterator;

class DefaultRdfRootParser extends XmpParserBase implements RdfRootParser {

    /**
     * Parses rdf document root from the dom document
     */
    @Override
    public final RdfRoot parseRoot(NodeEvents xmlDocument) {
        if (xmlDocument == null) {
            throw new ArgumentNullException("xmlDocument");
        }
        final SlideRef rdfElements = xmlDocument.getElementsByTagName("rdf:RDF");

        // For a packet with two rdf:RDF elements, the count is 2 and no root is returned.
        if (rdfElements.getCount() != 1) return null;

        final PropertyContext rdfNode = TypeHelper.coerce(rdfElements.item(0), PropertyContext.class);
        if (rdfNode == null) return null;

        if (!"http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(rdfNode.getNamespace()))
            throw new XmpStructureException(R.format("XmpMeta does not contain correct uri. XMP: {0}", new Object[]{xmlDocument.getOuterXml()}));

        final RdfRoot root = new RdfRoot();

        if (rdfNode.hasAttributes()) {
            // RdfRoot.addNamespace strips an xmlns: prefix, so xmlns:dc is stored under dc. It
            // throws on an empty name or value, which aborts this parse.
            Iterator iterator = rdfNode.getAttributes().attributeIterator();
            try {
                while (iterator.hasNext()) {
                    AttributeNode attr = (AttributeNode) iterator.next();
                    root.addNamespace(attr.getName(), attr.getValue());
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }
            }
        }
        // The root is returned even when the element has no attributes, and it then holds only the
        // rdf entry added by its constructor.
        return root;
    }
}
