/*
 * A Paragraph subclass that passes 1 and "ISERRNA" to its superclass and takes no input.
 */
package com.belvovio.viewer.internal.visio;

class IsErrNaRecord extends Paragraph {

    public IsErrNaRecord() {
        super(1, "ISERRNA");
    }
}
