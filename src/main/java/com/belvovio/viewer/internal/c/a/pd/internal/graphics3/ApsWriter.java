/*
 * Writes an element tree as one document tagged "Aps". Each node goes to the serializer the output
 * picks for it. Composite nodes recurse through their children in index order, and a node is
 * closed only after its children, so the nesting follows the tree.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.CompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

public class ApsWriter {


    public static final String TAG = "Aps";

    private ObjectWriter2 output;

    public ApsWriter(ObjectWriter2 output) {
        this.output = output;
    }

    public void write(Element2 element) {
        output.getWriter().startDocument(TAG);
        writeNode(element);
        // The finisher runs once, after the whole tree has been written and before the document is
        // closed.
        output.getFinisher().finish();
        output.getWriter().endDocument();
    }

    public void writeNode(Element2 element) {
        output.getSerializer(element).serialize(element, output);

        CompositeElement children = TypeHelper.cast(element, CompositeElement.class);
        if (children != null) {
            writeChildren(children);
        }
        output.getWriter().endElement();
    }

    private void writeChildren(CompositeElement children) {
        for (int i = 0; i < children.getChildCount(); ++i)
            writeNode(children.getChild(i));
    }
}
