/*
 * Evaluates its single child formula against the given tree and converts the result with
 * asReference. Any RuntimeException from either step is replaced by a FormulaFunctionException
 * carrying this token's name, and the original exception is not attached.
 */
package com.belvovio.viewer.internal.layout6;

class ReferenceValueToken extends ValueToken
{
    public ReferenceValueToken() {
        super(StringDecoder.decode(new byte[] {}));
    }
    
    @Override
    public FormulaValue copyValue() {
        return new ReferenceValueToken();
    }
    
    @Override
    public Object resolveValue(final Object tree) {
        try {
            return this.asReference(new FormulaEvaluator(this.getChildren().getChildAt(0).getToken()).<Object>evaluate(tree));
        }
        catch (RuntimeException ex) {
            throw new FormulaFunctionException(this.getName());
        }
    }
    
    @Override
    protected int count() {
        return 1;
    }
}
