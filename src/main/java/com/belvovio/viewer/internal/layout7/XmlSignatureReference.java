/*
 * Parses one XML-DSig Reference element at construction. It reads the URI attribute, DigestValue
 * text, the DigestMethod Algorithm attribute and the Transforms through TransformList.read, and
 * skips other children. After that it only holds the parsed values, and the resolved flag and
 * owner are set from outside. getUriPath and isLocal derive their answers from the stored URI.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.core.engine.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;

final class XmlSignatureReference {
    private Creator owner;
    private TransformList transforms = new TransformList();
    private String uri;
    private String digestValue;
    private String digestMethod;
    private boolean resolved;

    XmlSignatureReference(XmlNodeReader reader) {
        // A missing URI attribute leaves uri null.
        uri = reader.getAttributeValue("URI", null);

        while (reader.seekElement("Reference")) {
            switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                case 0:
                    digestValue = reader.getText();
                    break;
                case 1:
                    // A DigestMethod element without Algorithm gives ""; with no DigestMethod
                    // element at all, digestMethod stays null.
                    digestMethod = reader.getAttributeValue("Algorithm", "");
                    break;
                case 2:
                    transforms.read(reader);
                    break;
                default:
                    reader.skipElement();
            }
        }
    }

    final String getUri() {
        return uri;
    }

    final String getUriPath() {
        // Takes the entity-decoded URI up to the first '?', e.g. "doc.xml?x=1" gives "doc.xml".
        return StringUtil.split(EntityDecoder.decodeEntities(uri), '?')[0];
    }

    final String getDigestValue() {
        return digestValue;
    }

    final String getDigestMethod() {
        return digestMethod;
    }

    final TransformList getTransforms() {
        return transforms;
    }

    final boolean isLocal() {
        // True when the URI contains no '#', compared ordinally.
        return !StringUtil.contains(uri, "#", MatchOptions.ORDINAL);
    }

    final boolean isResolved() {
        return resolved;
    }

    final void setResolved(boolean value) {
        resolved = value;
    }

    final void setOwner(Creator value) {
        owner = value;
    }

    /**
     * Order must match the constructor's switch cases 0, 1 and 2.
     */
    private static final NameIndex ELEMENT_NAMES = new NameIndex(
            "DigestValue",
            "DigestMethod",
            "Transforms");
}
