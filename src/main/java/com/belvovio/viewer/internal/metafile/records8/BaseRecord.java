/*
 * Abstract record base that only passes the parent object on to DocumentObject.
 */
package com.belvovio.viewer.internal.metafile.records8;

public abstract class BaseRecord extends DocumentObject {
	protected BaseRecord(DocumentObject parent) {
		super(parent);
	}
}
