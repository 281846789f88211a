/*
 * Abstract base that adds nothing and forwards the parent to DocumentObject.
 */
package com.belvovio.viewer.internal.metafile.records8;

public abstract class AbstractRecord2 extends DocumentObject {
    protected AbstractRecord2(DocumentObject parent) {
        super(parent);
    }
}
