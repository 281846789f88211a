/*
 * Record type with no fields of its own that only forwards its parent to AbstractTextWalker.
 */
package com.belvovio.viewer.internal.metafile.records8;

public class EmptyRecord extends AbstractTextWalker {
    public EmptyRecord(DocumentObject parent) {
        super(parent);
    }
}
