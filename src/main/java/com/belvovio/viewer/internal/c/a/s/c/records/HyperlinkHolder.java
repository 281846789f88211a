/*
 * RawRecord subclass built with the constant 12010.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class HyperlinkHolder extends RawRecord {
    HyperlinkHolder() {
        super(12010);
    }
}
