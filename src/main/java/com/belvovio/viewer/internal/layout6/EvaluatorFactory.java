/*
 * Builds the Transformer2 for an evaluation context. The context state picks the evaluator kind,
 * and for states 1 and 2 the context category also picks a comparator. State 1 passes that
 * comparator to PointSelector as it is, and state 2 wraps it in a CodeKey first. The other listed
 * states map directly to one class each, and any unlisted state gives null.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.engine.layout.exceptions.ArgumentNullException3;

class EvaluatorFactory {
    /**
     * Categories 1 and 6 share a comparator type, and so do 2, 4 and 7. Anything outside 1–7
     * returns null, so states 1 and 2 fall through to the final null.
     */
    private static SortedItems createOperand(int category) {
        switch (category) {
            case 1:
            case 6:
                return new PageOrderComparator();
            case 2:
            case 4:
            case 7:
                return new PointComparator2();
            case 3:
                return new PointComparator();
            case 5:
                return new FlagComparator();
            default:
                return null;
        }
    }

    public static Transformer2 create(EvaluationContext context) {
        if (context == null) {
            // A null context fails at once instead of returning null.
            throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
        }
        switch (context.getState()) {
            case 1: {
                SortedItems comparator = EvaluatorFactory.createOperand(context.getCategory());
                if (comparator != null) {
                    return new PointSelector(context, comparator);
                }
                // An unknown category leaves the switch and reaches the null return below.
                break;
            }
            case 2: {
                SortedItems operand = EvaluatorFactory.createOperand(context.getCategory());
                if (operand != null) {
                    CodeKey comparator = new CodeKey(operand);
                    return new PointSelector(context, comparator);
                }
                break;
            }
            case 5: {
                return new TreeAggregator(context);
            }
            case 4: {
                return new PropertyValueReader(context);
            }
            case 3: {
                return new ParentSelector(context);
            }
            case 7: {
                return new SegmentSelector(context);
            }
            case 6: {
                return new SumAggregator(context);
            }
            case 8: {
                return new ValueSelector(context);
            }
        }
        return null;
    }
}
