/*
 * Builds a page layer from an XML element by gathering its content objects from the child elements
 * and then reading the layer's attributes. The child element name picks the parser, and the parsed
 * objects are stored in document order as one Object array. The attributes set the layer id, its
 * type code and its draw parameter. The ID attribute is stored in this class's own objectId2
 * field, while the type and draw parameter go to fields inherited from PageLayerBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.util.Iterator;

public class PageLayer extends PageLayerBase {
    /**
     * Holds the parsed "ID" attribute of this layer. It is read through getObjectId3 and stays 0
     * when the attribute is missing or not a valid integer.
     */
    private long objectId2;

    final long getObjectId3() {
        return this.objectId2;
    }

    final void setObjectId2(long value) {
        this.objectId2 = value;
    }

    /**
     * Parses the children into content objects first and then applies the attributes, working on a
     * new instance each time.
     */
    public static PageLayer load5(XmlNode2 node) {
        PageLayer layer = new PageLayer();
        parseObjects(node, layer);
        loadAttributes(node, layer);
        return layer;
    }

    /**
     * Collects one object for each child whose name is recognised; any other child adds nothing.
     * Because the name tests are independent ifs on different literals, at most one matches each
     * child.
     */
    private static void parseObjects(XmlNode2 node, PageLayer setLayer) {
        GenericList objList = new GenericList();
        Iterator<XmlNode2> it = node.getChildren().iterator();
        try {
            while (it.hasNext()) {
                XmlNode2 obj = it.next();
                if (StringHelper.equals(obj.getName(), "TextObject", (short) 5)) {
                    objList.addItem(GraphicsState.parse(obj));
                }
                if (StringHelper.equals(obj.getName(), "PathObject", (short) 5)) {
                    objList.addItem(PathObject.parse(obj));
                }
                if (StringHelper.equals(obj.getName(), "ImageObject", (short) 5)) {
                    // ImageObject elements are built by Annotation2.load, so each one gets its
                    // border, actions, clips and line-style attributes.
                    objList.addItem(Annotation2.load(obj));
                }
                if (StringHelper.equals(obj.getName(), "CompositeObject", (short) 5)) {
                    objList.addItem(CompositeObject.parse7(obj));
                }
                if (StringHelper.equals(obj.getName(), "PageBlock", (short) 5)) {
                    objList.addItem(PageBlock.parse8(obj));
                }
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // setObjects is called even when no child is recognised, and in that case it receives a
        // zero-length array.
        setLayer.setObjects((Object[]) objList.toArray(new Object[0]));
    }

    /**
     * Converts the layer type name into a code: Body gives 3, Background gives 1, Foreground gives
     * 5 and Custom gives 6. Any other value leaves the type unchanged.
     */
    private static void readType(PageLayer layer, XmlAttribute2 attr) {
        if (StringHelper.equals(attr.getValue(), "Body", (short) 5)) {
            layer.setType(3);
        } else if (StringHelper.equals(attr.getValue(), "Background", (short) 5)) {
            layer.setType(1);
        } else if (StringHelper.equals(attr.getValue(), "Foreground", (short) 5)) {
            layer.setType(5);
        } else if (StringHelper.equals(attr.getValue(), "Custom", (short) 5)) {
            layer.setType(6);
        }
    }

    private static void loadAttributes(XmlNode2 node, PageLayer setLayer) {
        Iterator<XmlAttribute2> it = node.getAttributes().iterator();
        try {
            while (it.hasNext()) {
                XmlAttribute2 attr = it.next();
                // In this class a valid ID is written to objectId2 through setObjectId2, and the
                // inherited object id is not set.
                if (StringHelper.equals(attr.getName(), "ID", (short) 5)) {
                    long[] out = new long[1];
                    boolean result = Int64Formatter.tryParse(attr.getValue(), out);
                    long tempLong = out[0];
                    if (result) {
                        setLayer.setObjectId2(tempLong);
                    }
                } else if (StringHelper.equals(attr.getName(), "Type", (short) 5)) {
                    // readType does the mapping; an unrecognised type name changes nothing.
                    readType(setLayer, attr);
                } else if (StringHelper.equals(attr.getName(), "DrawParam", (short) 5)) {
                    long[] out2 = new long[1];
                    boolean result2 = Int64Formatter.tryParse(attr.getValue(), out2);
                    long tempLong2 = out2[0];
                    if (result2) {
                        // setDrawParam copies only element 0 into the layer's existing array, so
                        // the temporary array built here is not kept.
                        setLayer.setDrawParam(new Long[]{Long.valueOf(tempLong2)});
                    }
                } else if (StringHelper.equals(attr.getName(), "ID", (short) 5)) {
                    // Never reached: the first "ID" branch always matches before this one.
                    long[] out3 = new long[1];
                    boolean result3 = Int64Formatter.tryParse(attr.getValue(), out3);
                    long tempLong3 = out3[0];
                    if (result3) {
                        setLayer.setObjectId(tempLong3);
                    }
                }
            }
        } finally {
            // Runs on both normal and exceptional exit from the loop.
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }
}
