/*
 * Parses a References element into an array of SignatureReference objects and a numeric check
 * method. parse first reads every Reference child through SignatureReference.parse, keeping
 * document order. It then maps the element's CheckMethod attribute to a code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metadata;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.util.Iterator;

class SignatureReferences {
    private SignatureReference[] references;
    private int checkMethod;

    final SignatureReference[] getReferences() {
        return this.references;
    }

    final void setReferences(SignatureReference[] value) {
        this.references = value;
    }

    final int getCheckMethod() {
        return this.checkMethod;
    }

    final void setCheckMethod(int value) {
        this.checkMethod = value;
    }

    static SignatureReferences parse(XmlNode2 xmlNode) {
        SignatureReferences result = new SignatureReferences();
        readReferences(xmlNode, result);
        readCheckMethod(xmlNode, result);
        return result;
    }

    /**
     * Children with other names are skipped. With no Reference children the result is an empty
     * array, not null.
     */
    private static void readReferences(XmlNode2 xmlNode, SignatureReferences result) {
        GenericList<SignatureReference> values = new GenericList<>();
        Iterator iterator = xmlNode.getChildNodes().iterator();

        try {
            while (iterator.hasNext()) {
                XmlNode2 node = (XmlNode2) iterator.next();
                if (StringHelper.equals(node.getName(), "Reference", (short) 5)) {
                    values.addItem(SignatureReference.parse(node));
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        result.setReferences((SignatureReference[]) values.toArray(new SignatureReference[0]));
    }

    /**
     * Maps MD5 to 0 and SHA1 to 1; any other value leaves the current code unchanged. Because the
     * field starts at 0, a missing or unrecognised method reads the same as MD5: for example,
     * CheckMethod="SHA256" yields 0.
     */
    private static void applyCheckMethod(SignatureReferences result, XmlAttribute2 attr) {
        if (StringHelper.equals(attr.getValue(), "MD5", (short) 5)) {
            result.setCheckMethod(0);
        } else if (StringHelper.equals(attr.getValue(), "SHA1", (short) 5)) {
            result.setCheckMethod(1);
        }

    }

    /**
     * Each CheckMethod attribute is applied in turn, so with duplicates the last recognised value
     * wins.
     */
    private static void readCheckMethod(XmlNode2 xmlNode, SignatureReferences result) {
        Iterator iterator = xmlNode.getAttributes().iterator();

        try {
            while (iterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) iterator.next();
                if (StringHelper.equals(attr.getName(), "CheckMethod", (short) 5)) {
                    applyCheckMethod(result, attr);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }
}
