/*
 * Base class for page layers, holding a type code and a one-element draw parameter on top of
 * PageBlock. Its load method creates an instance, parses recognised child elements into content
 * objects, and then reads the Type, DrawParam and ID attributes. Unrecognised elements and
 * attributes, and values that fail to parse, are skipped.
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

class PageLayerBase extends PageBlock {
    /**
     * Holds a layer type code set by readType. It is 0 until a recognised Type value is read,
     * since 0 is not among the codes that readType assigns.
     */
    private int type;
    /**
     * Created once per instance and never replaced, so a caller holding the array returned by
     * getDrawParam sees later updates; element 0 is null until a DrawParam is parsed.
     */
    private Long[] drawParam = new Long[1];

    final int getType() {
        return this.type;
    }

    final void setType(int value) {
        this.type = value;
    }

    public final Long[] getDrawParam() {
        return this.drawParam;
    }

    /**
     * Copies only value[0] into the existing array; a caller's array of any length is read at
     * index 0 only, and an empty one would throw.
     */
    final void setDrawParam(Long[] value) {
        this.drawParam[0] = value[0];
    }

    /**
     * Children are parsed before attributes, matching the order used by the subclass loader.
     */
    public static PageLayerBase load(XmlNode2 node) {
        PageLayerBase pageBase = new PageLayerBase();
        loadChildren(node, pageBase);
        loadAttributes(node, pageBase);
        return pageBase;
    }

    /**
     * Recognised children are parsed in document order, so a TextObject followed by a PathObject
     * gives an array holding the GraphicsState result at index 0 and the PathObject at index 1.
     */
    private static void loadChildren(XmlNode2 node, PageLayerBase pageBase) {
        GenericList children = new GenericList();
        Iterator<XmlNode2> it = node.getChildren().iterator();
        try {
            while (it.hasNext()) {
                XmlNode2 child = it.next();
                if (StringHelper.equals(child.getName(), "TextObject", (short) 5)) {
                    children.addItem(GraphicsState.parse(child));
                }
                if (StringHelper.equals(child.getName(), "PathObject", (short) 5)) {
                    children.addItem(PathObject.parse(child));
                }
                if (StringHelper.equals(child.getName(), "ImageObject", (short) 5)) {
                    children.addItem(Annotation2.load(child));
                }
                if (StringHelper.equals(child.getName(), "CompositeObject", (short) 5)) {
                    children.addItem(CompositeObject.parse7(child));
                }
                if (StringHelper.equals(child.getName(), "PageBlock", (short) 5)) {
                    children.addItem(PageBlock.parse8(child));
                }
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // A node with no recognised children still receives an empty object array and not a null.
        pageBase.setObjects((Object[]) children.toArray(new Object[0]));
    }

    /**
     * Uses the same name-to-code table as PageLayer: Body 3, Background 1, Foreground 5, Custom 6.
     */
    private static void readType(PageLayerBase pageBase, XmlAttribute2 a) {
        if (StringHelper.equals(a.getValue(), "Body", (short) 5)) {
            pageBase.setType(3);
        } else if (StringHelper.equals(a.getValue(), "Background", (short) 5)) {
            pageBase.setType(1);
        } else if (StringHelper.equals(a.getValue(), "Foreground", (short) 5)) {
            pageBase.setType(5);
        } else if (StringHelper.equals(a.getValue(), "Custom", (short) 5)) {
            pageBase.setType(6);
        }
    }

    /**
     * Only Type, DrawParam and ID are recognised here, and each attribute goes to at most one
     * branch.
     */
    private static void loadAttributes(XmlNode2 node, PageLayerBase pageBase) {
        Iterator<XmlAttribute2> it = node.getAttributes().iterator();
        try {
            while (it.hasNext()) {
                XmlAttribute2 a = it.next();
                if (StringHelper.equals(a.getName(), "Type", (short) 5)) {
                    readType(pageBase, a);
                } else if (StringHelper.equals(a.getName(), "DrawParam", (short) 5)) {
                    long[] out = new long[1];
                    boolean result = Int64Formatter.tryParse(a.getValue(), out);
                    long tempLong = out[0];
                    if (result) {
                        pageBase.setDrawParam(new Long[]{Long.valueOf(tempLong)});
                    }
                } else if (StringHelper.equals(a.getName(), "ID", (short) 5)) {
                    long[] out2 = new long[1];
                    boolean result2 = Int64Formatter.tryParse(a.getValue(), out2);
                    long tempLong2 = out2[0];
                    if (result2) {
                        pageBase.setObjectId(tempLong2);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }
}
