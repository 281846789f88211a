/*
 * Reads a template reference from a node's attributes in a single pass. TemplateID is parsed as a
 * 64-bit integer, and the text of ZOrder is mapped to 0 for "Background" or 1 for "Foreground".
 * Only getTemplateId is public, while read and the other accessors are package-private.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.page;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Node3;

import java.util.Iterator;

public class TemplateInfo {
    private long templateId;
    /**
     * Holds 0 for background or 1 for foreground. Because the default is also 0, a missing or
     * unrecognized ZOrder reads the same as "Background".
     */
    private int zOrder;

    public final long getTemplateId() {
        return this.templateId;
    }

    final void setTemplateId(long value) {
        this.templateId = value;
    }

    final int getZOrder() {
        return this.zOrder;
    }

    final void setZOrder(int value) {
        this.zOrder = value;
    }

    static TemplateInfo read(Node3 node) {
        TemplateInfo obj = new TemplateInfo();
        readTemplate(node, obj);
        return obj;
    }

    /**
     * Compares the attribute's value, not its name. Any value other than the two handled ones
     * leaves zOrder unchanged, so ZOrder="Middle" keeps 0 if nothing set it earlier.
     */
    private static void readZOrder(TemplateInfo obj, Attribute2 attribute) {
        if (StringHelper.equals(attribute.getValue(), "Background", (short) 5)) {
            obj.setZOrder(0);
        } else if (StringHelper.equals(attribute.getValue(), "Foreground", (short) 5)) {
            obj.setZOrder(1);
        }
    }

    private static void readTemplate(Node3 node, TemplateInfo obj) {
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                Attribute2 attribute = (Attribute2) iterator.next();
                if (StringHelper.equals(attribute.getName(), "TemplateID", (short) 5)) {
                    // The one-element long array is the out parameter for Int64Formatter.tryParse.
                    // For example, TemplateID="42" stores 42, while an unparsable value keeps
                    // templateId at 0.
                    long[] t = new long[]{0};
                    long result = t[0];
                    if (Int64Formatter.tryParse(attribute.getValue(), t)) {
                        {
                            result = t[0];
                        }
                        obj.setTemplateId(result);
                    }
                } else if (StringHelper.equals(attribute.getName(), "ZOrder", (short) 5)) {
                    readZOrder(obj, attribute);
                }
            }
        } finally {
            // The iterator is disposed in finally so it is released even if an exception escapes
            // the loop.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
