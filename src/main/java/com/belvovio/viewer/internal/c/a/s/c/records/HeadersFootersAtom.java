/*
 * Raw record that passes record type 6021 to its superclass constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class HeadersFootersAtom extends RawRecord {
    HeadersFootersAtom() {
        super(6021);
    }
}
