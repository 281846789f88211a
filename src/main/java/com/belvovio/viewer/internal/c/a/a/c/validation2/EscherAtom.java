/*
 * Declares a validation atom subtype whose constructor fixes its kind at 11.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class EscherAtom extends ValidationAtom {
    public EscherAtom() {
        this.setKind(11);
    }
}
