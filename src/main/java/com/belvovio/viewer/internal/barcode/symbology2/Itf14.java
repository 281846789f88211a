package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;

/**
 * Class for encoding ITF-14 barcode (Interleaved 2 of 5, 13 digits)
 */
public class Itf14 extends Interleaved2Of5 {

    /**
     * Constructor
     *
     * @param opt Writing options.
     */
    public Itf14(BaseOptions opt) {
        super(opt);
    }

    /**
     * Combines barcode representation
     */
    @Override
    public String combine(String left, String right) {
        // The display text becomes the start guard followed by the end guard, where the parent
        // keeps only the start guard.
        return StringUtils.concat(new String[]{left, right});
    }

}
