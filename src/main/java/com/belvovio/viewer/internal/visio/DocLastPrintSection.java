package com.belvovio.viewer.internal.visio;

class DocLastPrintSection extends NamedFunction {
    /**
     * Initializes a new instance of the {@link DocLastPrintSection} class.
     */
    public DocLastPrintSection() {
        // Number 0 and the name are fixed, so every instance is identical.
        super(0, "DOCLASTPRINT");
    }
}
