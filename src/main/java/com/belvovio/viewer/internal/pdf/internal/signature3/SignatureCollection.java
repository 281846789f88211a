/*
 * Reads a signature list from an XML part of a document source. loadSignatures finds the part and
 * opens its data stream, load parses the XML and finds the top-level Signatures element, and
 * parseSignatures fills a collection with the MaxSignId text and one SignatureData per Signature
 * child. The part's stream is disposed once parsing ends, whether parsing succeeded or threw. A
 * missing part, or XML without a top-level Signatures element, yields null rather than an empty
 * collection.
 */
package com.belvovio.viewer.internal.pdf.internal.signature3;

import com.belvovio.viewer.internal.pdf.internal.container.DataStream;
import com.belvovio.viewer.internal.pdf.internal.container.DocumentHandle;
import com.belvovio.viewer.internal.pdf.internal.container.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.xmlschema.XmlDocument;
import com.belvovio.viewer.internal.pdf.internal.xmlschema.XmlNode;

import java.util.Iterator;

class SignatureCollection {
    private String maxSignId;
    private SignatureData[] signatures;

    final String getMaxSignId() {
        return this.maxSignId;
    }

    final void setMaxSignId(String maxSignId) {
        this.maxSignId = maxSignId;
    }

    final SignatureData[] getSignatures() {
        return this.signatures;
    }

    final void setSignatures(SignatureData[] signatures) {
        this.signatures = signatures;
    }

    /**
     * name and names are passed to GeometryUtils.findPart unchanged. A null handle means no part
     * matched, and the method returns null.
     */
    static SignatureCollection loadSignatures(DocumentSource documentSource, String name, String... names) {
        DocumentHandle documentHandle = GeometryUtils.findPart(documentSource, name, names);
        if (documentHandle == null) {
            return null;
        }
        DataStream sourceDataStream = documentHandle.getDataStream();
        try {
            return load(sourceDataStream);
        } finally {
            if (sourceDataStream != null) {
                sourceDataStream.dispose();
            }
        }
    }

    /**
     * Only the document's direct children are searched, and the first Signatures node wins. Nested
     * Signatures elements are not found.
     */
    static SignatureCollection load(Stream source) {
        XmlDocument doc = new XmlDocument();
        doc.load(source);
        Iterator it = doc.getChildNodes().iterator();
        try {
            while (it.hasNext()) {
                XmlNode node = (XmlNode) it.next();
                if (StringHelper.equals(node.getName(), "Signatures", (short) 5)) {
                    return parse(node);
                }
            }
            return null;
        } finally {
            // The iterator is disposed only when it implements Disposable. Doing this in finally
            // releases it even on an early return or an exception.
            if (TypeHelper.is(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    static SignatureCollection parse(XmlNode node) {
        SignatureCollection collection = new SignatureCollection();
        parseSignatures(node, collection);
        return collection;
    }

    /**
     * Children other than MaxSignId and Signature are ignored, and a repeated MaxSignId keeps the
     * last text. For example, a MaxSignId of 3 followed by two Signature children gives maxSignId
     * "3" and a two-element array.
     */
    private static void parseSignatures(XmlNode signaturesNode, SignatureCollection collection) {
        GenericList<SignatureData> signatureList = new GenericList<>();
        Iterator it = signaturesNode.getChildNodes().iterator();
        try {
            while (it.hasNext()) {
                XmlNode node = (XmlNode) it.next();
                if (StringHelper.equals(node.getName(), "MaxSignId", (short) 5)) {
                    collection.setMaxSignId(node.getInnerText());
                } else if (StringHelper.equals(node.getName(), "Signature", (short) 5)) {
                    signatureList.addItem(SignatureData.parse(node));
                }
            }
        } finally {
            if (TypeHelper.is(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // With no Signature children the array is empty, not null.
        collection.setSignatures((SignatureData[]) signatureList.toArray(new SignatureData[0]));
    }
}
