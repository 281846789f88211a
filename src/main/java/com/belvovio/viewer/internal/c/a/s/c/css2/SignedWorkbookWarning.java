package com.belvovio.viewer.internal.c.a.s.c.css2;

/**
 * Represents warning about signed workbook.
 */
public final class SignedWorkbookWarning extends NamedElement {
    /**
     * Creates instance.
     */
    public SignedWorkbookWarning() {
        // This fixed text is the warning's whole content.
        super("Reading signed workbook. Signature will be lost during processing.");
    }
}
