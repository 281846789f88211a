/*
 * Passes 1 and the name NOT to the Paragraph base constructor.
 */
package com.belvovio.viewer.internal.visio;

class NotFunction extends Paragraph {
    public NotFunction() {
        super(1, "NOT");
    }
}
