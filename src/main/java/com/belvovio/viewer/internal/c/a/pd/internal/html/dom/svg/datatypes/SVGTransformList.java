/*
 * Holds an SVG list of transforms, adding a deep copy that copies each transform and a read-only
 * view that locks every level. Copying goes through each item's deepClone and the list's
 * appendItem, so the copy shares no transform objects with the original.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMIndexerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.collections.SVGListBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGTransformList")
@DOMIndexerAttribute(indexerType = "SVGTransform")
public class SVGTransformList extends SVGListBase<SVGTransform> {
    public SVGTransformList() {
    }

    public SVGTransformList(Enumerable<SVGTransform> items) {
        super(items);
    }

    @Override
    public Object deepClone() {
        SVGTransformList list = new SVGTransformList();
        for (SVGTransform item : this) {
            list.appendItem((SVGTransform) item.deepClone());
        }

        return list;
    }

    @Override
    public SVGValueType asReadOnly() {
        // The base class marks only the top object; here the list, each transform and each
        // transform's matrix are all flagged read-only. For a list of two transforms that is five
        // objects. Setters then throw on any of them.
        SVGTransformList clone = (SVGTransformList) deepClone();
        clone.flags.assignFlag(Node.NodeFlags.NODE_READ_ONLY, true);
        for (SVGTransform item : clone) {
            item.flags.assignFlag(Node.NodeFlags.NODE_READ_ONLY, true);
            item.getMatrix().flags.assignFlag(Node.NodeFlags.NODE_READ_ONLY, true);
        }

        return clone;
    }
}
