package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;

/**
 * Class for encoding ITF-6 barcode (Interleaved 2 of 5, 5 digits)
 */
public class Itf6 extends Itf14 {

    /**
     * Constructor
     *
     * @param opt Writing options.
     */
    public Itf6(BaseOptions opt) {
        super(opt);
    }

    @Override
    public String combine(java.lang.String left, java.lang.String right) {
        // The display text becomes the start guard followed by the end guard.
        return left + right;
    }

}
