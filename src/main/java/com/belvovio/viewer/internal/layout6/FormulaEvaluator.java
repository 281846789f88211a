/*
 * Evaluates a token list in two passes: compile rewrites the infix tokens into postfix order with
 * an operator stack, resolving value tokens against the evaluated object on the way, and
 * evaluateWithIndex then runs that postfix list on a value stack. Operators are ChartDocument
 * tokens that combine the two topmost values, while type 3 and type 5 tokens are consumed as a
 * grouping pair during compile. The token list is fixed at construction and every call recompiles
 * it, so one evaluator can serve many objects.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.Stack2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

final class FormulaEvaluator {
    private final ItemCollection<Token> tokens;

    public FormulaEvaluator(ItemCollection<Token> tokens) {
        this.tokens = tokens;
    }

    public final Object evaluate(Object obj) {
        return evaluateWithIndex(obj, 0);
    }

    /**
     * Returns 0.0 for an empty compiled list and a decoded fallback text when an
     * EvaluationException is thrown; any other exception propagates to the caller.
     */
    public final Object evaluateWithIndex(Object obj, int index) {
        try {
            IndexedList<Token> compiled = compile(obj);
            if (compiled.size() == 0) {
                return Double.valueOf(0.0d);
            }
            Stack2<Object> stack = new Stack2<Object>();
            Iterator<Token> iterator = compiled.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    Token token = iterator.next();
                    if (isValueType(token.getType())) {
                        stack.push(token.resolve());
                    } else {
                        // Tokens that are neither value types nor ChartDocument instances are
                        // skipped without touching the stack.
                        ChartDocument chart = TypeHelper.coerce(token, ChartDocument.class);
                        if (chart != null) {
                            // The right operand is on top, so it is popped first; for postfix a b
                            // op, right is b and compute receives (a, b, index).
                            Object right = stack.pop();
                            stack.push(chart.compute(stack.pop(), right, index));
                        }
                    }
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).close();
                }
            }
            // The result is the top of the stack; any values left below it are not returned.
            return stack.pop();
        } catch (EvaluationException e) {
            return StringDecoder.decode(new byte[]{});
        }
    }

    /**
     * Shunting-yard style conversion: operands go straight to the output, and an operator on
     * operatorStack stays there only while it precedes the incoming operator; whatever remains is
     * appended at the end.
     */
    private IndexedList<Token> compile(Object obj) {
        IndexedList<Token> result = new VersionedList<Token>();
        Stack2<Token> operatorStack = new Stack2<Token>();
        // An operator flagged isDeferred is never stacked; it is held here, applied through
        // resolveOperand to the very next type 25 or function-call operand, and then cleared.
        ChartDocument deferred = null;
        Iterator<Token> it = tokens.getEnumerator();
        try {
            while (it.hasNext()) {
                Token token = it.next();
                switch (token.getType()) {
                    case 25:
                        if (deferred != null) {
                            // Blank operands become the null marker instead of being passed to the
                            // deferred operator.
                            result.addItem(token.withValue(Cell.isBlankValue(token.resolve())
                                    ? Cell.getNullMarker()
                                    : deferred.resolveOperand(token.resolve())));
                            deferred = null;
                            break;
                        }
                        result.addItem(token);
                        break;
                    case 26:
                    case 28:
                    case 31:
                    case 32:
                        result.addItem(token);
                        break;
                    case 29:
                        // Type 29 tokens are ValueToken instances resolved against obj; a blank
                        // obj yields the null marker instead.
                        result.addItem(token.withValue(Cell.isBlankValue(obj)
                                ? Cell.getNullMarker()
                                : ((ValueToken) token).resolveValue(obj)));
                        break;
                    // Type 30 tokens are dropped from the output.
                    case 30:
                        break;
                    default:
                        FunctionCallToken fct = TypeHelper.coerce(token, FunctionCallToken.class);
                        if (fct != null) {
                            // A function-call token is replaced by the argument of obj at its
                            // index before any deferred operator is applied to it.
                            Token resolved = fct.withValue(fct.resolveIndex(obj));
                            if (deferred != null) {
                                resolved = resolved.withValue(Cell.isBlankValue(resolved.resolve())
                                        ? Cell.getNullMarker()
                                        : deferred.resolveOperand(resolved.resolve()));
                                deferred = null;
                            }
                            result.addItem(resolved);
                            break;
                        }
                        switch (token.getType()) {
                            case 3:
                                // Pushed as a marker that a later type 5 token pops back down to.
                                operatorStack.push((ChartDocument) token);
                                break;
                            case 5:
                                // Requires a matching type 3 marker below; operators above it move
                                // to the output in stack order and the marker itself is discarded.
                                while (((ChartDocument) operatorStack.peek()).getType() != 3) {
                                    result.addItem(operatorStack.pop());
                                }
                                operatorStack.pop();
                                break;
                            default:
                                ChartDocument op = TypeHelper.coerce(token, ChartDocument.class);
                                if (op != null) {
                                    if (op.isDeferred()) {
                                        deferred = op;
                                        break;
                                    } else if (operatorStack.size() == 0) {
                                        operatorStack.push(op);
                                        break;
                                    } else {
                                        // Stops at a type 3 marker so operators inside a group
                                        // stay stacked until their type 5 token arrives.
                                        while (operatorStack.size() > 0
                                                && ((ChartDocument) operatorStack.peek()).getType() != 3
                                                && !((ChartDocument) operatorStack.peek()).precedes(op)) {
                                            result.addItem(operatorStack.pop());
                                        }
                                        operatorStack.push(op);
                                    }
                                }
                                break;
                        }
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(it, CloseableIterator.class)) {
                ((CloseableIterator) it).close();
            }
        }
        // Remaining operators are flushed top first.
        while (operatorStack.size() > 0) {
            result.addItem(operatorStack.pop());
        }
        return result;
    }

    /**
     * Value types are pushed as they resolve; type 0 is the type FunctionCallToken passes to its
     * superclass.
     */
    private boolean isValueType(int type) {
        return type == 25 || type == 0 || type == 28 || type == 31 || type == 32 || type == 29 || type == 26;
    }
}
