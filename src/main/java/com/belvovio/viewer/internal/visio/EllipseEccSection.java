package com.belvovio.viewer.internal.visio;

class EllipseEccSection extends NamedFunction {
    /**
     * Initializes a new instance of the {@link EllipseEccSection} class.
     */
    public EllipseEccSection() {
        // Number and name are fixed, so every instance is identical.
        super(7, "_ELLIPSE_ECC");
    }
}
