/*
 * A text node variant for CDATA sections that keeps the Text behaviour. It changes only the
 * reported node name, which comes from a string held by the owning document, and the node type 4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "CDATASection")
public class CDATASection extends Text {
    public CDATASection(final String data, final Document2 owner) {
        super(data, owner);
    }

    @Override
    public String getNodeName() {
        return nodeDocument.strCDataSectionName;
    }

    @Override
    public int getNodeType() {
        // CDATA section node
        return 4;
    }
}
