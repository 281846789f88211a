/*
 * Supplies diagnostic code 16 for a section to the DiagnosticReporter base.
 */
package com.belvovio.viewer.internal.layout7;

final class BlockAligner extends DiagnosticReporter {
    BlockAligner(Section context) {
        super(context);
    }

    @Override
    protected final int getCode() {
        return 16;
    }
}
