package com.belvovio.viewer.internal.core.lib.slides.common.records;

/**
 * Raw record of type 4022.
 */
public class RenderedDocument extends RawRecord {
    /**
     * Package-private, so only code in this package can create it.
     */
    RenderedDocument() {
        super(4022);
    }
}
