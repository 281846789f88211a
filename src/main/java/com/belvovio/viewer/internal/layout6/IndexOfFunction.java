/*
 * Formula function that searches one text for another and reports a one-based position, or 0 when
 * the search cannot run.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.system.StringHelper;

class IndexOfFunction extends ValueToken
{
    @Override
    public FormulaValue copyValue() {
        return new IndexOfFunction();
    }
    
    /**
     * With more than two children, the first is a start index, and a non-Double value there makes
     * the call return null; otherwise the first two children are the text and the value to find,
     * and the search starts at 0.
     */
    @Override
    public Object resolveValue(final Object context) {
        int startIndex = 0;
        Object text = null;
        Object searchValue;
        if (this.getChildren().size() > 2) {
            final Object evaluate = new FormulaEvaluator(this.getChildren().getChild(0).getToken()).evaluate(context);
            if (!(evaluate instanceof Double)) {
                return null;
            }
            startIndex = TypeHelper.toInt(evaluate, 14);
            text = new FormulaEvaluator(this.getChildren().getChild(1).getToken()).evaluate(context);
            searchValue = new FormulaEvaluator(this.getChildren().getChild(2).getToken()).evaluate(context);
        }
        else {
            text = new FormulaEvaluator(this.getChildren().getChild(0).getToken()).evaluate(context);
            searchValue = new FormulaEvaluator(this.getChildren().getChild(1).getToken()).evaluate(context);
        }
        // Null text or search value, or a start index at or past the text length, gives 0;
        // otherwise one is added to the helper's position, so a match at index 2 yields 3.
        if (text != null && searchValue != null && startIndex < text.toString().length()) {
            return StringHelper.indexOf(text.toString(), searchValue.toString(), startIndex, (short)0) + 1;
        }
        return 0;
    }
    
    @Override
    protected int count() {
        return 4;
    }
    
    @Override
    public int size37() {
        return 2;
    }
    
    public IndexOfFunction() {
        super(StringDecoder.decode(new byte[0]));
    }
}
