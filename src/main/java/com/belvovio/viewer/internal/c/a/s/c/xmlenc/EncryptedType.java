/*
 * Holds the attributes and child parts shared by encrypted elements, plus a cachedElement that
 * hasXmlElement tests. A loader fills the fields through the setters and sets the cache last.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.xml3.Node2;

/**
 * Common state of an encrypted element; most setters drop the cached element.
 */
public abstract class EncryptedType {

	private String id;
	private String type;
	private String mimeType;
	private String encoding;
	private EncryptionMethod encryptionMethod;
	private CipherData cipherData;
	private EncryptionProperties encryptionProperties;
	private KeyInfo keyInfo;

	/**
	 * Non-null only while the fields still match a loaded element; it is public, so the loader
	 * assigns it directly.
	 */
	public Node2 cachedElement = null;

	public final boolean hasXmlElement() {
		return cachedElement != null;
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		id = value;
		cachedElement = null;
	}

	public String getType() {
		return type;
	}

	public void setType(String value) {
		type = value;
		cachedElement = null;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String value) {
		mimeType = value;
		cachedElement = null;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String value) {
		encoding = value;
		cachedElement = null;
	}

	/**
	 * Lazily creates an empty KeyInfo, so callers never get null; after setKeyInfo(null), the next
	 * get creates a new one.
	 */
	public final KeyInfo getKeyInfo() {
		if (keyInfo == null) {
			keyInfo = new KeyInfo();
		}

		return keyInfo;
	}

	public final void setKeyInfo(KeyInfo value) {
		keyInfo = value;
	}

	/**
	 * Not lazily created: returns null until setEncryptionMethod is called.
	 */
	public EncryptionMethod getEncryptionMethod() {
		return encryptionMethod;
	}

	public void setEncryptionMethod(EncryptionMethod value) {
		encryptionMethod = value;
		cachedElement = null;
	}

	/**
	 * Created on first use; there is no setter, so entries are added through the returned
	 * collection.
	 */
	public EncryptionProperties getEncryptionProperties() {
		if (encryptionProperties == null) {
			encryptionProperties = new EncryptionProperties();
		}

		return encryptionProperties;
	}

	public CipherData getCipherData() {
		if (cipherData == null) {
			cipherData = new CipherData();
		}

		return cipherData;
	}

	/**
	 * Null is rejected, so the lazy creation in getCipherData only happens while the field has
	 * never been set.
	 */
	public void setCipherData(CipherData value) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}

		cipherData = value;
		cachedElement = null;
	}
}
