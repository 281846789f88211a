package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.engine.core.render.common.options.PrintOptions;

/**
 * Postal symbologies.
 *
 */
public class PostalSymbology extends DataBarOmnidirectional {

    /**
     * Initializes a new instance.
     *
     * @param options the options.
     */
    public PostalSymbology(PrintOptions options) {
        // Adds nothing to DataBarOmnidirectional except requiring PrintOptions.
        super(options);
    }
}
