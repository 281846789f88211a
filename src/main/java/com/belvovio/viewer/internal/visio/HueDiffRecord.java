/*
 * Paragraph set up with the number 2 and the name HUEDIFF.
 */
package com.belvovio.viewer.internal.visio;

class HueDiffRecord extends Paragraph {
    public HueDiffRecord() {
        super(2, "HUEDIFF");
    }
}
