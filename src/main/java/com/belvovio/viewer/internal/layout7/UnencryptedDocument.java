package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;

///
// This class represents unencrypted document that can be loaded.
///
final class UnencryptedDocument implements EncryptableDocument {
	private Document3 source;
	private Document2 context;

	///
	// Initializes a new instance of the class.
	///
	UnencryptedDocument(Document3 source, Document2 context) {
		this.source = source;
		this.context = context;
	}

	///
	// Gets a value indicating whether this instance is encrypted.
	///
	@Override
	public final boolean isEncrypted() {
		return false;
	}

	@Override
	public final Document3 openDocument() {
		// A plain document has nothing to decrypt, so there is no opened document to hand back and
		// callers always get null.
		return null;
	}

	///
	// Loads document.
	///
	@Override
	public final void load() throws Exception {
		(new EpubLoader(this.source, this.context)).load();
	}
}
