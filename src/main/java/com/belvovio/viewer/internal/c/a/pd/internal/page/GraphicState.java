/*
 * Builds a graphic state from an XML node: one shape taken from the node's Text or Path child
 * elements, plus a draw parameter and a CTM string taken from its attributes. parse creates the
 * object, fills the content from the children, then reads the attributes; the two passes touch
 * separate fields. Each pass disposes its iterator in a finally block when the iterator is
 * Disposable.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.page;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics7.PathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics7.ShapeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

class GraphicState {
    private ShapeElement content;
    /**
     * Holds a single slot that starts as null and stays null unless a DrawParam attribute parses;
     * setDrawParams writes into this same array instead of replacing it.
     */
    private Long[] drawParams = new Long[1];
    private String ctm;

    final ShapeElement getContent() {
        return this.content;
    }

    final void setContent(ShapeElement value) {
        this.content = value;
    }

    final Long[] getDrawParams() {
        return this.drawParams;
    }

    final void setDrawParams(Long[] value) {
        // Copies only the first element, so value needs at least one element, and an array
        // obtained earlier from getDrawParams sees the new value.
        this.drawParams[0] = value[0];
    }

    final String getCtm() {
        return this.ctm;
    }

    final void setCtm(String value) {
        this.ctm = value;
    }

    static GraphicState parse(XmlNode2 node) {

        GraphicState obj = new GraphicState();
        parseContent(node, obj);

        parseDrawing(node, obj);
        return obj;
    }

    private static void parseContent(XmlNode2 parent, GraphicState target) {
        Iterator elementIterator = parent.getChildNodes().iterator();
        try {
            while (elementIterator.hasNext()) {
                XmlNode2 element = (XmlNode2) elementIterator.next();
                // Only the last Text or Path child is kept, since each match overwrites the
                // content; children with other names are ignored.
                if (StringHelper.equals(element.getName(), "Text", (short) 5)) {
                    target.setContent(com.belvovio.viewer.internal.c.a.pd.internal.graphics7.GraphicsState.load(element));
                }
                if (StringHelper.equals(element.getName(), "Path", (short) 5)) {
                    target.setContent(PathElement.load(element));
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(elementIterator, Disposable.class)) {
                ((Disposable) elementIterator).dispose();
            }
        }
    }


    private static void parseDrawing(XmlNode2 node, GraphicState obj) {
        Iterator attrIterator = node.getAttributes().iterator();
        try {
            while (attrIterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) attrIterator.next();
                if (StringHelper.equals(attr.getName(), "DrawParam", (short) 5)) {
                    long drawParam = 0;
                    long[] parsedValue = {0};
                    // tryParse reports success and writes the number into parsedValue[0]; for
                    // example DrawParam="42" stores 42, while an unparsable value leaves the
                    // earlier draw parameter unchanged.
                    boolean longDraw = Int64Formatter.tryParse(attr.getValue(), parsedValue);
                    drawParam = parsedValue[0];
                    if (longDraw) {
                        obj.setDrawParams(new Long[]{Long.valueOf(drawParam)});
                    }
                } else if (StringHelper.equals(attr.getName(), "CTM", (short) 5)) {
                    // The CTM is kept as the raw attribute text, with no parsing here.
                    obj.setCtm(attr.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(attrIterator, Disposable.class)) {
                ((Disposable) attrIterator).dispose();
            }
        }
    }

}
