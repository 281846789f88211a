/*
 * Passes 1 and the name SEGMENTCOUNT to the Paragraph base constructor.
 */
package com.belvovio.viewer.internal.visio;

class SegmentCountFunction extends Paragraph {
    public SegmentCountFunction() {
        super(1, "SEGMENTCOUNT");
    }
}
