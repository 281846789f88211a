/*
 * Narrow/wide symbology whose only additions are the fixed lead pattern "1010" and trail pattern
 * "11010". Settings pass straight through to NarrowWideSymbology.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;

/**
 * Creates a visual bar code pattern representings binary information.
 */
public class PatternEncoder extends NarrowWideSymbology {

    public PatternEncoder(BaseOptions settings) {
        super(settings);
    }

    @Override
    public String getLeadPattern() {
        return "1010";
    }

    @Override
    public String getTrailPattern() {
        return "11010";
    }
}
