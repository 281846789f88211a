/*
 * Resolves a reference token to an Expression. It reads an int index two bytes past its offset,
 * asks the FormulaCalculator held by the context, and caches the result in style.solution.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.sheets.core.shapes.system.runtime.ByteConverter2;

class LazyRecordResolver extends ReferenceToken {
    public LazyRecordResolver(byte[] data, int offset) {
        super(data, offset, 6);
    }

    @Override
    public Expression resolve(FormulaEvaluator context) {
        // Only a non-null cached result returns early: a null result is recomputed, and with no
        // calculator the cache is reset to null.
        if (this.style != null) {
            if (this.style.solution != null) {
                return this.style.solution;
            }
        }
        else {
            this.style = new PaintState();
        }

        int index = ByteConverter2.readInt(this.data, this.offset + 2);
        if (context.expression.holder.get() != null) {
            FormulaCalculator calc = (FormulaCalculator)context.expression.holder.get();
            if (calc.changed) {
                this.style.solution = calc.evaluateRelative(index, context);
            }
            else {
                this.style.solution = calc.evaluateIndexedCall(index, context);
            }

            return this.style.solution;
        }
        else {
            this.style.solution = null;
            return null;
        }
    }
}
