/*
 * Paragraph for the LOCTOLOC function, with 3 as its first constructor argument.
 */
package com.belvovio.viewer.internal.visio;

class LocToLocFunction extends Paragraph {

    public LocToLocFunction() {
        super(3, "LOCTOLOC");
    }
}
