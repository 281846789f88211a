/*
 * Parses one Reference element into a file reference and a byte array of check values. parse fills
 * the check values from the element's CheckValue children and the file reference from its FileRef
 * attribute. The two readers touch different fields, so their order does not matter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metadata;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.util.Iterator;

class SignatureReference {
    private byte[] checkValue;
    private String fileRef;

    final byte[] getCheckValue() {
        return this.checkValue;
    }

    final void setCheckValue(byte[] value) {
        this.checkValue = value;
    }

    final String getFileRef() {
        return this.fileRef;
    }

    final void setFileRef(String value) {
        this.fileRef = value;
    }

    static SignatureReference parse(XmlNode2 xmlNode) {
        SignatureReference result = new SignatureReference();
        readCheckValue(xmlNode, result);
        readFileRef(xmlNode, result);
        return result;
    }

    /**
     * Collects one byte per CheckValue child, in document order. Values that Convert2.tryParse
     * rejects are dropped silently instead of failing. For example, with children "12", "x" and
     * "7", if only "12" and "7" parse, the result is the two bytes 12 and 7, and the later entries
     * shift down a position.
     */
    private static void readCheckValue(XmlNode2 xmlNode, SignatureReference result) {
        GenericList<Byte> values = new GenericList<>();
        Iterator iterator = xmlNode.getChildNodes().iterator();

        try {
            while (iterator.hasNext()) {
                XmlNode2 node = (XmlNode2) iterator.next();
                if (StringHelper.equals(node.getName(), "CheckValue", (short) 5)) {
                    byte[] temp = {0};
                    boolean success = Convert2.tryParse(node.getValue(), temp);
                    byte value = temp[0];
                    if (success) {
                        values.addItem(value);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // Copies the boxed list into a primitive array. The check value is always set, and is an
        // empty array rather than null when no child parsed.
        byte[] resultArray = new byte[values.size()];

        for (int i = 0; i < values.size(); ++i) {
            resultArray[i] = values.get(i).byteValue();
        }

        result.setCheckValue(resultArray);
    }

    /**
     * Attributes are scanned in order, so the last FileRef wins; without one the file reference
     * stays null.
     */
    private static void readFileRef(XmlNode2 xmlNode, SignatureReference result) {
        Iterator iterator = xmlNode.getAttributes().iterator();

        try {
            while (iterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) iterator.next();
                if (StringHelper.equals(attr.getName(), "FileRef", (short) 5)) {
                    result.setFileRef(attr.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }
    }
}
