/*
 * Chooses one of its children by a 1-based index that the first child evaluates to. A Double
 * result is converted to int, and when it lies from 1 to one less than the child count, the child
 * at that position is evaluated and returned. With children [index, a, b], an index of 2 evaluates
 * b, while 3 gives 0.0, as does any non-Double index.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

class IndexLookupToken extends ValueToken
{
    public IndexLookupToken() {
        super(StringDecoder.decode(new byte[] {}));
    }
    
    @Override
    public FormulaValue copyValue() {
        return new IndexLookupToken();
    }
    
    @Override
    public Object resolveValue(final Object data) {
        final Object indexer = new FormulaEvaluator(this.getChildren().getChildAt(0).getToken()).<Object>evaluate(data);
        if (indexer instanceof Double) {
            final int index = TypeHelper.toInt(indexer, 14);
            if (index >= 1 && index < this.getChildren().size()) {
                return new FormulaEvaluator(this.getChildren().getChildAt(index).getToken()).<Object>evaluate(data);
            }
        }
        return 0.0d;
    }
    
    @Override
    protected int count() {
        return Integer.MAX_VALUE;
    }
    
    /**
     * Two is the smallest number of children resolveValue can use: the indexer plus one choice.
     */
    @Override
    public int minCount() {
        return 2;
    }
}
