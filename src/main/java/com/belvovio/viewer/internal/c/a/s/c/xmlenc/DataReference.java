/*
 * An encrypted reference whose element local name starts as DataReference.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

public final class DataReference extends EncryptedReference {

	public DataReference() {
		setReferenceType("DataReference");
	}

}
