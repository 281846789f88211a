/*
 * A Paragraph subclass that passes 1 and "PNTY" to its superclass and takes no input.
 */
package com.belvovio.viewer.internal.visio;

class PntyRecord extends Paragraph {

    public PntyRecord() {
        super(1, "PNTY");
    }
}
