/*
 * Locates the single x:xmpmeta element in the adobe:ns:meta/ namespace and turns its attributes
 * into an XmpMeta. The x:xmptk attribute becomes the toolkit version and every other attribute is
 * kept by name. hasXmpMeta and readMeta share findXmpMeta, so both treat zero, several or wrongly
 * namespaced matches as absent.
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
import com.belvovio.viewer.internal.xmp3.XmpMeta;

/**
 * Provides reading x:xmpmeta element from xmp document
 */
public class XmpMetaReader extends PairOperandsB implements CellType {

    @Override
    public boolean hasXmpMeta(XmlDocument2 xmlDocument) {
        return findXmpMeta(xmlDocument) != null;
    }

    @Override
    public XmpMeta readMeta(XmlDocument2 xmlDocument) {
        SparklineGroupCollection node = findXmpMeta(xmlDocument);
        if (node == null) {
            return null;
        }

        if (!"adobe:ns:meta/".equals(node.getNamespaceURI())) {
            throw new LibraryException(StringHelper.format("XmpMeta does not contain correct URI. XMP: {0}",
                    new Object[]{xmlDocument.getOuterXml()}));
        }

        XmpMeta meta = new XmpMeta();
        if (node.hasAttributes())
        {

            for (Attribute2 attr : (Iterable<Attribute2>) node.getAttributes()) {
                if ("x:xmptk".equals(attr.getName())) {
                    // An empty toolkit value is stored as null, so empty and missing look the same
                    // to callers.
                    meta.setToolkitVersion(StringHelper.isNullOrEmpty(attr.getValue()) ? null : attr.getValue());
                } else {
                    // Namespace declarations such as xmlns:x also land here, since every
                    // non-toolkit attribute is added.
                    meta.addAttribute(attr.getName(), attr.getValue());
                }
            }
        }
        return meta;
    }

    private SparklineGroupCollection findXmpMeta(XmlDocument2 xmlDocument) {
        if (xmlDocument == null) {
            throw new ArgumentNullException("xmlDocument");
        }

        NodeCollection rootNodes = xmlDocument.getElementsByTagName("x:xmpmeta");
        // Two or more x:xmpmeta blocks are treated as none, so readMeta returns null instead of
        // picking one.
        if (rootNodes.getCount() != 1) {
            return null; // no or multiple xmpmeta blocks found
        }

        SparklineGroupCollection node = TypeHelper.as(rootNodes.item(0), SparklineGroupCollection.class);
        if (node == null) {
            return null;
        }

        // A wrong namespace yields null here, which makes readMeta return null for such a document
        // rather than throw.
        if (!"adobe:ns:meta/".equals(node.getNamespaceURI())) {
            return null;
        }

        return node;
    }
}
