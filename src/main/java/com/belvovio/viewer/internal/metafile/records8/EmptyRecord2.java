/*
 * ValueRecord subclass with no fields of its own; construction only forwards the parent.
 */
package com.belvovio.viewer.internal.metafile.records8;

public class EmptyRecord2 extends ValueRecord {
    public EmptyRecord2(DocumentObject parent) {
        super(parent);
    }
}
