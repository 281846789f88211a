/*
 * Orders text fragments by their left coordinate in ascending order; fragments with equal left
 * values compare as equal.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.core.engine.pd.internal.runtime.ComparatorBase;
import com.belvovio.viewer.internal.core.engine.pd.internal.runtime.ValueConverter;

public class FragmentComparator extends ComparatorBase {

    public FragmentComparator() {
        super(2, 1);
    }

    public static FragmentComparator instance;

    /**
     * f1 comes from the first object argument and f0 from the second. For example, lefts of 10 and
     * 25 return -1, so the first fragment sorts first.
     */
    @Override
    public double compare(double _stageValue, Object _arg0, double _phaseValue, Object _arg1) {
        final TextFragment2 f0 = _arg1 == ValueConverter.UNSET ? (TextFragment2) (Object) Double.valueOf(_phaseValue)
                : (TextFragment2) _arg1;
        final TextFragment2 f1 = _arg0 == ValueConverter.UNSET ? (TextFragment2) (Object) Double.valueOf(_stageValue)
                : (TextFragment2) _arg0;

        if (f1.left < f0.left) {
            return -1;
        } else if (f1.left > f0.left) {
            return 1;
        }

        return 0;
    }

}
