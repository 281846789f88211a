/*
 * Copies the three values of another Triple at construction and reports isEnabled as false.
 */
package com.belvovio.viewer.internal.cad.dwg.header;

public class TripleCopy extends Triple {

    public TripleCopy(Triple other) {
        setFirst(other.getFirst());
        setSecond(other.getSecond());
        setThird(other.getThird());
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
