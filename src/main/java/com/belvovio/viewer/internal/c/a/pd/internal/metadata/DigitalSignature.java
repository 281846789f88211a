/*
 * Reads a signature description from XML into a SignedInfo and a signed-value string. loadFromFile
 * opens the source through GeometryUtils.open with the given passwords and hands the resulting
 * stream to loadFromStream. loadFromStream finds the first top-level Signature element and passes
 * it to parse, and readElements then fills the fields from that element's children.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metadata;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.io.DocumentHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.io.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.util.Iterator;

class DigitalSignature {
    private SignedInfo signedInfo;
    private String signedValue;

    final SignedInfo getSignedInfo() {
        return this.signedInfo;
    }

    final void setSignedInfo(SignedInfo value) {
        this.signedInfo = value;
    }

    final String getSignedValue() {
        return this.signedValue;
    }

    final void setSignedValue(String value) {
        this.signedValue = value;
    }

    /**
     * Returns null when the source cannot be opened or when the stream holds no top-level
     * Signature element. The stream is disposed in the finally block even if parsing throws.
     */
    static DigitalSignature loadFromFile(DocumentSource source, String mainFilePassword, String... userPasswords) {
        DocumentHandle handle = GeometryUtils.open(source, mainFilePassword, userPasswords);
        if (handle == null) {
            return null;
        } else {
            DataStream dataStream = handle.getStream();

            DigitalSignature signature;
            try {
                signature = loadFromStream(dataStream);
            } finally {
                if (dataStream != null) {
                    dataStream.dispose();
                }

            }

            return signature;
        }
    }

    static DigitalSignature loadFromStream(Stream stream) {
        XmlDocument2 document = new XmlDocument2();
        document.load(stream);
        Iterator iterator = document.getChildNodes().iterator();

        try {
            // Scans top-level nodes until one is named Signature. Only that first match is parsed
            // and returned; later ones are ignored, and null is returned once the nodes run out.
            while (true) {
                XmlNode2 node;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    node = (XmlNode2) iterator.next();
                } while (!StringHelper.equals(node.getName(), "Signature", (short) 5));

                DigitalSignature signature = parse(node);
                return signature;
            }
        } finally {
            // A Disposable iterator is disposed whether the method returns or throws; every parser
            // in these classes closes its iterator the same way.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    static DigitalSignature parse(XmlNode2 xmlNode) {
        DigitalSignature result = new DigitalSignature();
        readElements(xmlNode, result);
        return result;
    }

    /**
     * Unknown children are skipped. If SignedInfo or SignedValue appears more than once the last
     * one wins, and a missing one leaves its field null.
     */
    private static void readElements(XmlNode2 xmlNode, DigitalSignature result) {
        Iterator iterator = xmlNode.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 node = (XmlNode2) iterator.next();
                if (StringHelper.equals(node.getName(), "SignedInfo", (short) 5)) {
                    result.setSignedInfo(SignedInfo.parse(node));
                } else if (StringHelper.equals(node.getName(), "SignedValue", (short) 5)) {
                    result.setSignedValue(node.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
