/*
 * Fills the combine step of the two-part encoder by handing both parts, the code text part values
 * and the symbol lengths to BarcodeDiff.buildDiffReport and returning its string.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.engine.core.render.common.options.PrintOptions;
import com.belvovio.viewer.internal.barcode2.BarcodeDiff;

/**
 * Two-part encoder that combines its parts through BarcodeDiff.
 */
public class BarRenderer extends TwoPartCodeEncoder {

    public BarRenderer(PrintOptions opt) {
        super(opt);
    }

    @Override
    protected String combine(String leftPart, String rightPart, int[] codeTextParts, int[] symLengths) {
        return BarcodeDiff.buildDiffReport(leftPart, rightPart, codeTextParts, symLengths);
    }
}
