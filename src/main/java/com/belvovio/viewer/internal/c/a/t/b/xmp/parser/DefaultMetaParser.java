/*
 * Locates the single x:xmpmeta element in the adobe:ns:meta/ namespace and turns its attributes
 * into an XmpMeta. The x:xmptk attribute becomes the about value, with an empty value mapped to
 * null. Every other attribute is stored as a qualifier under its full name. hasMeta and parseMeta
 * both go through findMetaElement, so parseMeta returns null exactly when hasMeta returns false.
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
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpMeta;

import java.util.Iterator;

class DefaultMetaParser extends XmpParserBase implements MetaParser {

    @Override
    public final boolean hasMeta(NodeEvents xmlDocument) {
        return findMetaElement(xmlDocument) != null;
    }

    @Override
    public final XmpMeta parseMeta(NodeEvents xmlDocument) {
        final PropertyContext metaNode = findMetaElement(xmlDocument);
        if (metaNode == null) return null;

        if (!"adobe:ns:meta/".equals(metaNode.getNamespace()))
            throw new XmpStructureException(R.format("XmpMeta does not contain correct URI. XMP: {0}", new Object[]{xmlDocument.getOuterXml()}));

        XmpMeta meta = new XmpMeta();

        if (metaNode.hasAttributes()) {
            // The iterator is disposed in the finally block when it is a CloseableIterator, so an
            // exception from setQualifier still releases it.
            Iterator iterator = metaNode.getAttributes().attributeIterator();
            try {
                while (iterator.hasNext()) {
                    AttributeNode attr = (AttributeNode) iterator.next();
                    if ("x:xmptk".equals(attr.getName())) {
                        meta.setAbout(R.isNullOrEmpty(attr.getValue()) ? null : attr.getValue());
                    } else {
                        meta.setQualifier(attr.getName(), attr.getValue());
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }
            }
        }

        return meta;
    }

    private PropertyContext findMetaElement(NodeEvents xmlDocument) {
        if (xmlDocument == null) {
            throw new ArgumentNullException("xmlDocument");
        }

        final SlideRef metaElements = xmlDocument.getElementsByTagName("x:xmpmeta");

        // Zero matches and duplicates both count as absent: two x:xmpmeta elements give null, not
        // the first element.
        if (metaElements.getCount() != 1) return null;

        // A null here is treated as absent rather than as an error, and so is a wrong namespace
        // below.
        final PropertyContext metaNode = TypeHelper.coerce(metaElements.item(0), PropertyContext.class);
        if (metaNode == null) return null;

        if (!"adobe:ns:meta/".equals(metaNode.getNamespace()))
            return null;

        return metaNode;
    }
}
