/*
 * Finds the x:xmpmeta element in the adobe:ns:meta/ namespace and copies its attributes into an
 * XmpMetadata object. canRead and read share findXmpMeta, so a document that passes canRead gives
 * metadata from read. A document that fails it gets null from read instead of an exception. Only a
 * null document throws from the lookup itself.
 */
package com.belvovio.viewer.internal.core.common.platform.components.xmpparser;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpStructureException;
import com.belvovio.viewer.internal.core.common.platform.components.xmpmodel.XmpMetadata;
import com.belvovio.viewer.internal.core.common.platform.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.NodeList2;
import com.belvovio.viewer.internal.core.common.platform.system.lang.xml.PairOperandsB;

import java.util.Iterator;

class XmpMetaReaderImpl extends XmpParserBase implements XmpMetaReader {

    @Override
    public final boolean canRead(NodeBase xmpMetaSection) {
        Node2 node = findXmpMeta(xmpMetaSection);
        return node != null;
    }

    @Override
    public final XmpMetadata read(NodeBase xmpMetaSection) {
        Node2 rdfSection;

        rdfSection = findXmpMeta(xmpMetaSection);

        if (rdfSection == null) {
            return null;
        }

        if (!"adobe:ns:meta/".equals(rdfSection.getNamespaceURI())) {
            throw new XmpStructureException(StringUtil.format("XmpMeta does not contain correct URI. XMP: {0}", xmpMetaSection.getInnerXml()));
        }

        XmpMetadata metadata = new XmpMetadata();
        if (rdfSection.hasAttributes()) {
            Iterator iterator = rdfSection.getAttributes().getIterator();
            try {
                while (iterator.hasNext()) {
                    PairOperandsB attribute = (PairOperandsB) iterator.next();
                    // The x:xmptk attribute sets the toolkit, with an empty value stored as null;
                    // every other attribute becomes a property under its qualified name.
                    if ("x:xmptk".equals(attribute.getName())) {
                        metadata.setToolkit(StringUtil.isEmpty(attribute.getValue()) ? null : attribute.getValue());
                    } else {
                        metadata.addProperty(attribute.getName(), attribute.getValue());
                    }
                }
            } finally {
                // An iterator is disposed only when it implements Disposable; the same guard
                // follows each loop in this package.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return metadata;
    }

    private Node2 findXmpMeta(NodeBase xmlDocument) {
        Node2 node;

        if (xmlDocument == null) {
            throw new ArgumentNullException3("xmlDocument");
        }

        NodeList2 xmpMetaNodes = xmlDocument.getElementsByTagName("x:xmpmeta");
        // Zero matches and several matches both count as absent, e.g. two x:xmpmeta elements make
        // canRead false and read return null.
        if (xmpMetaNodes.getLength() != 1) {
            return null;
        }

        node = TypeUtil.cast(xmpMetaNodes.item(0), Node2.class);

        if (node == null) {
            return null;
        }

        // The tag is matched by qualified name only, so the element is accepted only when its x
        // prefix is also bound to adobe:ns:meta/.
        if (!"adobe:ns:meta/".equals(node.getNamespaceURI())) {
            return null;
        }

        return node;
    }
}
