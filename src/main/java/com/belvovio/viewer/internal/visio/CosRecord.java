/*
 * Defines the COS record as a Paragraph built from the value 1 and the name "COS".
 */
package com.belvovio.viewer.internal.visio;

class CosRecord extends Paragraph {

    public CosRecord() {
        super(1, "COS");
    }
}
