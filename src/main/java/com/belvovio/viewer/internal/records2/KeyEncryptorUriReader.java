/*
 * Reads the single "uri" entry that NamespaceDeclarationValidator hands over for a keyEncryptor
 * element. It expects exactly one entry and accepts only the local name "uri", storing that
 * entry's value. getUri stays null until such an entry is accepted.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.thirdparty.vendor.notes.internal.expressions.XmlReader;

class KeyEncryptorUriReader extends NamespaceDeclarationValidator {
    private String uri;

    public KeyEncryptorUriReader(XmlReader reader) {
        super(reader);
    }

    public String getUri() {
        return uri;
    }

    private void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    protected int expectedCount() {
        return 1;
    }

    @Override
    protected boolean isValidNamespace(String localName, String value) {
        if ("uri".equals(localName)) {
            setUri(value);
            return true;
        }

        return false;
    }
}
