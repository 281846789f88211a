/*
 * Parses a SignedInfo element into a provider, signature method and date-time strings, references,
 * stamp annotations and a seal. readElements walks the element's children once and dispatches each
 * by name. Structured children go to AppInfo, SignatureReferences, StampAnnotation or LocationInfo
 * parsing, and the two string fields take the node's text value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metadata;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.util.Iterator;

class SignedInfo {
    private AppInfo provider;
    private String signatureMethod;
    private String signatureDateTime;
    private SignatureReferences references;
    /**
     * parse always sets this to an array, which is empty when there are no StampAnnot children.
     */
    private StampAnnotation[] stampAnnotations;
    private LocationInfo seal;

    final AppInfo getProvider() {
        return this.provider;
    }

    final void setProvider(AppInfo value) {
        this.provider = value;
    }

    final String getSignatureMethod() {
        return this.signatureMethod;
    }

    final void setSignatureMethod(String value) {
        this.signatureMethod = value;
    }

    final String getSignatureDateTime() {
        return this.signatureDateTime;
    }

    final void setSignatureDateTime(String value) {
        this.signatureDateTime = value;
    }

    final SignatureReferences getReferences() {
        return this.references;
    }

    final void setReferences(SignatureReferences value) {
        this.references = value;
    }

    final StampAnnotation[] getStampAnnotations() {
        return this.stampAnnotations;
    }

    final void setStampAnnotations(StampAnnotation[] value) {
        this.stampAnnotations = value;
    }

    final LocationInfo getSeal() {
        return this.seal;
    }

    final void setSeal(LocationInfo value) {
        this.seal = value;
    }

    static SignedInfo parse(XmlNode2 xmlNode) {
        SignedInfo result = new SignedInfo();
        readElements(xmlNode, result);
        return result;
    }

    /**
     * Single-valued children overwrite on repeat, so the last Provider, SignatureMethod,
     * SignatureDateTime, References or Seal wins, and an absent one stays null. StampAnnot
     * children are accumulated in order instead, so three StampAnnot elements give a three-entry
     * array.
     */
    private static void readElements(XmlNode2 xmlNode, SignedInfo result) {
        GenericList<StampAnnotation> stampAnnotations = new GenericList<>();
        Iterator iterator = xmlNode.getChildNodes().iterator();

        try {
            while (iterator.hasNext()) {
                XmlNode2 node = (XmlNode2) iterator.next();
                if (StringHelper.equals(node.getName(), "Provider", (short) 5)) {
                    result.setProvider(AppInfo.parse(node));
                } else if (StringHelper.equals(node.getName(), "SignatureMethod", (short) 5)) {
                    result.setSignatureMethod(node.getValue());
                } else if (StringHelper.equals(node.getName(), "SignatureDateTime", (short) 5)) {
                    result.setSignatureDateTime(node.getValue());
                } else if (StringHelper.equals(node.getName(), "References", (short) 5)) {
                    result.setReferences(SignatureReferences.parse(node));
                } else if (StringHelper.equals(node.getName(), "StampAnnot", (short) 5)) {
                    stampAnnotations.addItem(StampAnnotation.parse(node));
                } else if (StringHelper.equals(node.getName(), "Seal", (short) 5)) {
                    result.setSeal(LocationInfo.parse(node));
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // The stamp list is converted after the loop, so the array holds every StampAnnot seen,
        // even when other children sit between them.
        result.setStampAnnotations((StampAnnotation[]) stampAnnotations.toArray(new StampAnnotation[0]));
    }
}
