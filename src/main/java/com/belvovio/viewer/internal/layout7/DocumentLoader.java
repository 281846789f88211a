/*
 * Loads a package into the target Document2 through PackageLoader after installing a fresh
 * ListState2, and answers encryption queries through the optional DocumentInfo. In load, the
 * result of isEncrypted is not used.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;

final class DocumentLoader implements EncryptableDocument {
    private LoadOptions2 credentials;
    private Document3 source;
    private DocumentInfo encryption;

    private Document2 writer;

    DocumentLoader(Document3 source, LoadOptions2 credentials, DocumentInfo encryption, Document2 writer) {
        this.credentials = credentials;
        this.source = source;
        this.encryption = encryption;
        this.writer = writer;
    }

    @Override
    public final void load() throws Exception {
        if (encryption != null) {
            encryption.isEncrypted();
        }

        writer.setListState(new ListState2());

        PackageLoader packageLoader;
        (packageLoader = new PackageLoader(source, writer, credentials)).load();
    }

    @Override
    public final boolean isEncrypted() {
        if (encryption != null && encryption.isEncrypted()) {
            return true;
        }

        return false;
    }

    @Override
    public final Document3 openDocument() throws Exception {
        // Unlike isEncrypted, this needs a non-null DocumentInfo and credentials, and it opens the
        // document from the metadata and the password.
        return DocumentLoader3.create(encryption.getMetadata(), credentials.getPassword());
    }
}
