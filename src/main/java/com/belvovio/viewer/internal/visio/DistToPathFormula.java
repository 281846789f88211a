/*
 * Function formula passing 3 and the name DISTTOPATH to its base.
 */
package com.belvovio.viewer.internal.visio;

class DistToPathFormula extends Paragraph {
    public DistToPathFormula() {
        super(3, "DISTTOPATH");
    }
}
