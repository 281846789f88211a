/*
 * Adapts LineLayout3 by answering its indexed and named evaluations from ArgumentSource lookups
 * and its double evaluation through LayoutBase.evaluate.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.ArgumentSource;

class PresetMapper extends LineLayout3 {
    /**
     * All arguments are passed through unchanged to LineLayout3.
     */
    PresetMapper(boolean flag, boolean[] flags, float first, float second, LayoutOptions layoutOptions, float third, double[] values) {
        super(flag, flags, first, second, layoutOptions, third, values);
    }

    @Override
    protected float evaluateIndexed(ArgumentSource argumentSource, int n, float f) throws Exception {
        return argumentSource.getIndexed(n, f);
    }

    @Override
    protected float evaluateNamed(ArgumentSource argumentSource, String name, float f) throws Exception {
        return argumentSource.getNamed(name, f);
    }

    @Override
    protected float evaluateDouble(double d, float f) {
        return LayoutBase.evaluate(d, f);
    }
}
