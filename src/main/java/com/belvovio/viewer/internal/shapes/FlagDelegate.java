/*
 * Adapts a FormulaTokenReader to the PtgVisitor interface by forwarding each token callback to the
 * reader's method of the same name and then returning a fixed boolean. The result depends only on
 * which method was called and never on the reader. visitExp, visitTbl and visitDefault return
 * true, and every other callback returns false. visitDefault is the one callback that does not
 * reach the reader, so tokens routed there leave it untouched. The adapter holds no state besides
 * the reader, so any order the calls must follow comes from the reader.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Package-private, so only code in this package can wrap a reader with it.
 */
class FlagDelegate implements PtgVisitor
{
    /**
     * The reader that receives every forwarded callback except visitDefault; it is assigned once
     * in the constructor and never replaced, so all calls on one adapter reach the same reader.
     */
    final FormulaTokenReader delegate;
    
    public FlagDelegate(final FormulaTokenReader delegate) {
        // No null check is made: a null reader is accepted here and fails with
        // NullPointerException on the first forwarded callback, while visitDefault still works.
        this.delegate = delegate;
    }
    
    @Override
    public boolean visitExp() {
        // The reader is called before the flag is returned, so it has already seen the token when
        // the caller acts on the true result.
        this.delegate.visitExp();
        // Returning true here and in visitTbl sets these two token kinds apart from the operator,
        // operand and function tokens below, which all return false.
        return true;
    }
    
    @Override
    public boolean visitTbl() {
        this.delegate.visitTbl();
        return true;
    }
    
    @Override
    public boolean visitAdd() {
        // Any value the reader's method might produce is dropped; the false result is fixed and
        // cannot be changed by the reader.
        this.delegate.visitAdd();
        return false;
    }
    
    @Override
    public boolean visitSub() {
        this.delegate.visitSub();
        return false;
    }
    
    @Override
    public boolean visitMul() {
        this.delegate.visitMul();
        return false;
    }
    
    @Override
    public boolean visitDiv() {
        this.delegate.visitDiv();
        return false;
    }
    
    @Override
    public boolean visitPower() {
        this.delegate.visitPower();
        return false;
    }
    
    @Override
    public boolean visitConcat() {
        this.delegate.visitConcat();
        return false;
    }
    
    @Override
    public boolean visitLessThan() {
        this.delegate.visitLessThan();
        return false;
    }
    
    @Override
    public boolean visitLessEqual() {
        this.delegate.visitLessEqual();
        return false;
    }
    
    @Override
    public boolean visitEqual() {
        this.delegate.visitEqual();
        return false;
    }
    
    @Override
    public boolean visitGreaterEqual() {
        this.delegate.visitGreaterEqual();
        return false;
    }
    
    @Override
    public boolean visitGreaterThan() {
        this.delegate.visitGreaterThan();
        return false;
    }
    
    @Override
    public boolean visitNotEqual() {
        this.delegate.visitNotEqual();
        return false;
    }
    
    @Override
    public boolean visitIntersect() {
        this.delegate.visitIntersect();
        return false;
    }
    
    @Override
    public boolean visitUnion() {
        this.delegate.visitUnion();
        return false;
    }
    
    @Override
    public boolean visitRange() {
        this.delegate.visitRange();
        return false;
    }
    
    @Override
    public boolean visitUplus() {
        this.delegate.visitUplus();
        return false;
    }
    
    @Override
    public boolean visitUminus() {
        this.delegate.visitUminus();
        return false;
    }
    
    @Override
    public boolean visitParen() {
        this.delegate.visitParen();
        return false;
    }
    
    @Override
    public boolean visitPercent() {
        this.delegate.visitPercent();
        return false;
    }
    
    @Override
    public boolean visitMissingArg() {
        this.delegate.visitMissingArg();
        return false;
    }
    
    @Override
    public boolean visitStr() {
        this.delegate.visitStr();
        return false;
    }
    
    @Override
    public boolean visitAttr() {
        this.delegate.visitAttr();
        return false;
    }
    
    @Override
    public boolean visitErr() {
        this.delegate.visitErr();
        return false;
    }
    
    @Override
    public boolean visitSkip2() {
        this.delegate.visitSkip2();
        return false;
    }
    
    @Override
    public boolean visitSkip2Alt() {
        this.delegate.visitSkip2Alt();
        return false;
    }
    
    @Override
    public boolean visitSkip3() {
        this.delegate.visitSkip3();
        return false;
    }
    
    @Override
    public boolean visitSkip9() {
        this.delegate.visitSkip9();
        return false;
    }
    
    @Override
    public boolean visitFunc() {
        // Both function callbacks return false like the operators, so a caller cannot tell them
        // apart from operands by the flag alone.
        this.delegate.visitFunc();
        return false;
    }
    
    @Override
    public boolean visitFuncFixed() {
        this.delegate.visitFuncFixed();
        return false;
    }
    
    @Override
    public boolean visitSkip4() {
        this.delegate.visitSkip4();
        return false;
    }
    
    @Override
    public boolean visitMemArea() {
        this.delegate.visitMemArea();
        return false;
    }
    
    @Override
    public boolean visitRefFunc() {
        this.delegate.visitRefFunc();
        return false;
    }
    
    @Override
    public boolean visitAreaFunc() {
        this.delegate.visitAreaFunc();
        return false;
    }
    
    @Override
    public boolean visitArray() {
        this.delegate.visitArray();
        return false;
    }
    
    @Override
    public boolean visitSkip7() {
        this.delegate.visitSkip7();
        return false;
    }
    
    @Override
    public boolean visitSkip7Alt() {
        this.delegate.visitSkip7Alt();
        return false;
    }
    
    @Override
    public boolean visitSkip3Alt() {
        this.delegate.visitSkip3Alt();
        return false;
    }
    
    @Override
    public boolean visitNameRef() {
        this.delegate.visitNameRef();
        return false;
    }
    
    @Override
    public boolean visitNameRefRel() {
        this.delegate.visitNameRefRel();
        return false;
    }
    
    @Override
    public boolean visitAreaRef() {
        this.delegate.visitAreaRef();
        return false;
    }
    
    @Override
    public boolean visitAreaRefRel() {
        this.delegate.visitAreaRefRel();
        return false;
    }
    
    @Override
    public boolean visitSkip3Rel() {
        this.delegate.visitSkip3Rel();
        return false;
    }
    
    @Override
    public boolean visitSkip3Extra() {
        this.delegate.visitSkip3Extra();
        return false;
    }
    
    @Override
    public boolean visitChoose() {
        this.delegate.visitChoose();
        return false;
    }
    
    @Override
    public boolean visitCellRef() {
        this.delegate.visitCellRef();
        return false;
    }
    
    @Override
    public boolean visitCellRefRel() {
        this.delegate.visitCellRefRel();
        return false;
    }
    
    @Override
    public boolean visitMemFunc() {
        this.delegate.visitMemFunc();
        return false;
    }
    
    @Override
    public boolean visitMemFuncRel() {
        // Relative and absolute variants are forwarded to separate reader methods, so the reader
        // keeps the distinction even though both return false.
        this.delegate.visitMemFuncRel();
        return false;
    }
    
    @Override
    public boolean visitDefault() {
        // Unmatched tokens skip the reader entirely and report true, the same result as visitExp
        // and visitTbl, so a true result alone does not show whether the reader saw the token.
        return true;
    }
}
