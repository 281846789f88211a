/*
 * Diagnostic reporter for a document node whose getCode always returns 18.
 */
package com.belvovio.viewer.internal.layout7;

final class OrphansProperty extends DiagnosticReporter {
    public OrphansProperty(Document2 contextNode) {
        super(contextNode);
    }

    @Override
    protected final int getCode() {
        return 18;
    }
}
