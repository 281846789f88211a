/*
 * Gives a sort order for TextFragment2 objects based on their left and top coordinates. It works
 * through ComparatorBase's compare, which receives each operand as a double paired with an object
 * and returns -1, 1 or 0 as a double.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

import com.belvovio.viewer.internal.shaded.libs.pdf.internal.runtime.ComparatorBase;
import com.belvovio.viewer.internal.shaded.libs.pdf.internal.runtime.ValueConverter;

public class TextElementComparator extends ComparatorBase
{
    public static TextElementComparator instance;
    
    public TextElementComparator() {
        super(2, 1);
    }
    
    // Orders fragments from left to right, then from the highest top downwards
    @Override
    public double compare(double a, Object val, double b, Object val2) {
        final TextFragment2 l = (TextFragment2)((val == ValueConverter.PRIMITIVE_MARKER) ? Double.valueOf(a) : val);
        final TextFragment2 r = (TextFragment2)((val2 == ValueConverter.PRIMITIVE_MARKER) ? Double.valueOf(b) : val2);
        if (l.left < r.left) {
            return -1;
        }
        if (l.left > r.left) {
            return 1;
        }
        // Equal left and equal top give 0; e.g. lefts 10 and 10 with tops 50 and 40 give -1, so
        // the higher fragment sorts first.
        if (l.left == r.left) {
            if (l.top > r.top) {
                return -1;
            }
            if (l.top < r.top) {
                return 1;
            }
        }
        return 0;
    }
}
