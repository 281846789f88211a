/*
 * Wraps a formula's source text and its required context, and evaluates it by lazily parsing the
 * text into tokens and caching a FormulaEvaluator built from them. Parsing first tries
 * SemicolonSeparator and, only if that throws FormulaException, retries with CommaSeparator; an
 * exception from the second attempt is not caught. The static parse does this at once and returns
 * a formula that already carries its tokens, whereas the public constructor leaves parsing to the
 * first evaluate call.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.layout6.exceptions.FormulaException;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelper;

final class Formula {
    private final ContextNode context;
    private boolean flag;
    private FormulaEvaluator evaluator;
    private final String text;
    private ItemCollection<Token> tokens;

    /**
     * Only the context is checked; text may be null, and toString then returns null.
     */
    public Formula(ContextNode ctx, String text) {
        if (ctx == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
        }
        context = ctx;
        this.text = text;
    }

    /**
     * Pre-set tokens let getEvaluator skip ensureParsed entirely.
     */
    private Formula(ContextNode ctx, String text, ItemCollection<Token> tokens) {
        this(ctx, text);
        this.tokens = tokens;
    }

    public final Object evaluate(Object obj, int arg) {
        return getEvaluator().evaluateWithIndex(obj, arg);
    }

    public final ContextNode getContext() {
        return context;
    }

    /**
     * Built once and then reused for every later evaluate call.
     */
    private FormulaEvaluator getEvaluator() {
        if (evaluator == null) {
            if (tokens == null) {
                ensureParsed();
            }
            evaluator = new FormulaEvaluator(tokens);
        }
        return evaluator;
    }

    public final boolean isFlag() {
        return flag;
    }

    /**
     * Returns null for null or empty text or text equal to a fixed decoded value; otherwise the
     * temporary formula only feeds the parser, and the result is built from the parser's pending
     * text and output tokens.
     */
    static Formula parse(ContextNode ctx, String text) {
        if (StringHelper.isNullOrEmpty(text) || StringDecoder.decode(new byte[]{}).equals(text)) {
            return null;
        }
        FormulaParser parser = new SemicolonSeparator();
        Formula formula = new Formula(ctx, text);
        try {
            parser.parse(formula);
        } catch (FormulaException e) {
            parser = new CommaSeparator();
            parser.parse(formula);
        }
        return new Formula(ctx, parser.getPendingText(), parser.getOutput());
    }

    final void ensureParsed() {
        FormulaParser parser = new SemicolonSeparator();
        try {
            parser.parse(this);
            tokens = parser.getOutput();
            setFlag(false);
        } catch (FormulaException e) {
            FormulaParser parser2 = new CommaSeparator();
            parser2.parse(this);
            tokens = parser2.getOutput();
            setFlag(false);
        }
    }

    public final void setFlag(boolean value) {
        flag = value;
    }

    @Override
    public String toString() {
        return text;
    }
}
