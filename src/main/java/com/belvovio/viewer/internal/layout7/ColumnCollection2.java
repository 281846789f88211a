package com.belvovio.viewer.internal.layout7;

/**
 * Collection of {@link WriteRequest} items.
 */
public class ColumnCollection2 extends ANSI_ENCODING<WriteRequest> {
    /**
     * Package-private, so only code in this package creates instances.
     */
    ColumnCollection2() {
    }
}
