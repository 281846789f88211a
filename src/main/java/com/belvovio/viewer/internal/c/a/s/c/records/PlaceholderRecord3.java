package com.belvovio.viewer.internal.c.a.s.c.records;

public class PlaceholderRecord3 extends RawRecord {
    /**
     * Type 6014 with no typed fields. It can be constructed only inside this package.
     */
    PlaceholderRecord3() {
        super(6014);
    }
}
