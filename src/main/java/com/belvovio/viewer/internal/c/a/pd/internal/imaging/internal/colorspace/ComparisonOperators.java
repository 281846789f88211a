/*
 * Builds Runnable operator actions that pop operands from the operand stack inherited from
 * OperatorsBase, apply a relational, equality, logical, bitwise or shift operation, and push the
 * result back. Each public method returns a fresh Runnable, and running it hands one or two
 * lambdas to a private helper. The helper inspects the top of the stack to choose between a string
 * or numeric reading, or a boolean or integer reading, and then pops with the matching accessor.
 * The top of the stack is always the right operand, so callers must push the left operand before
 * the right one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.LiteralValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.delegates.Delegates;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;

/**
 * Relational, boolean and bitwise operators working on the operand stack.
 */
public class ComparisonOperators extends OperatorsBase {
    /**
     * Pushes true when the left operand is greater. For strings, the result is true only when
     * StringHelper.compare returns exactly 1 for (left, right).
     */
    public final Runnable greaterThan() {
        return new Runnable() {
            @Override
            public void run() {
                applyComparison(new Delegates.Func2<Double, Double, Boolean>() {
                    @Override
                    public Boolean invoke(Double left, Double right) {
                        return left > right;
                    }
                }, new Delegates.Func2<String, String, Boolean>() {
                    @Override
                    public Boolean invoke(String right, String left) {
                        // The parameter named right receives the left operand, because
                        // applyComparison invokes this lambda as (left, right).
                        return StringHelper.compare(right, left) == 1;
                    }
                });
            }
        };
    }

    /**
     * Inclusive form of greaterThan. For strings, any non-negative compare result counts, so two
     * equal strings push true.
     */
    public final Runnable greaterThanOrEqual() {
        return new Runnable() {
            @Override
            public void run() {
                applyComparison(new Delegates.Func2<Double, Double, Boolean>() {
                    @Override
                    public Boolean invoke(Double left, Double right) {
                        return left >= right;
                    }
                }, new Delegates.Func2<String, String, Boolean>() {
                    @Override
                    public Boolean invoke(String right, String left) {
                        return StringHelper.compare(right, left) >= 0;
                    }
                });
            }
        };
    }

    /**
     * Pushes true when the left operand is smaller. For strings, the result is true only when
     * compare yields exactly -1.
     */
    public final Runnable lessThan() {
        return new Runnable() {
            @Override
            public void run() {
                applyComparison(new Delegates.Func2<Double, Double, Boolean>() {
                    @Override
                    public Boolean invoke(Double left, Double right) {
                        return left < right;
                    }
                }, new Delegates.Func2<String, String, Boolean>() {
                    @Override
                    public Boolean invoke(String right, String left) {
                        return StringHelper.compare(right, left) == -1;
                    }
                });
            }
        };
    }

    /**
     * Inclusive form of lessThan. Any compare result of zero or below counts, so equal numbers or
     * strings push true.
     */
    public final Runnable lessThanOrEqual() {
        return new Runnable() {
            @Override
            public void run() {
                applyComparison(new Delegates.Func2<Double, Double, Boolean>() {
                    @Override
                    public Boolean invoke(Double left, Double right) {
                        return left <= right;
                    }
                }, new Delegates.Func2<String, String, Boolean>() {
                    @Override
                    public Boolean invoke(String right, String left) {
                        return StringHelper.compare(right, left) <= 0;
                    }
                });
            }
        };
    }

    /**
     * Pushes whether ObjectHelper.areEqual reports the two operands equal, after applyEquality has
     * read both as strings, numbers or raw objects.
     */
    public final Runnable equal() {
        return new Runnable() {
            @Override
            public void run() {
                applyEquality(new Delegates.Func2<Object, Object, Boolean>() {
                    @Override
                    public Boolean invoke(Object left, Object right) {
                        return ObjectHelper.areEqual(left, right);
                    }
                });
            }
        };
    }

    /**
     * Negation of equal using the same operand reading, so both operators interpret any pair of
     * operands the same way.
     */
    public final Runnable notEqual() {
        return new Runnable() {
            @Override
            public void run() {
                applyEquality(new Delegates.Func2<Object, Object, Boolean>() {
                    @Override
                    public Boolean invoke(Object left, Object right) {
                        return !ObjectHelper.areEqual(left, right);
                    }
                });
            }
        };
    }

    /**
     * With booleans on top, this pushes their logical AND; with integers, it pushes the bitwise
     * AND, e.g. 12 & 10 gives 8.
     */
    public final Runnable bitwiseAnd() {
        return new Runnable() {
            @Override
            public void run() {
                applyLogical(new Delegates.Func2<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean invoke(Boolean left, Boolean right) {
                        // Both operands are already popped, so short-circuiting here skips no
                        // stack work.
                        return left && right;
                    }
                }, new Delegates.Func2<Integer, Integer, Integer>() {
                    @Override
                    public Integer invoke(Integer left, Integer right) {
                        return left & right;
                    }
                });
            }
        };
    }

    /**
     * Integer case example: 12 | 10 gives 14.
     */
    public final Runnable bitwiseOr() {
        return new Runnable() {
            @Override
            public void run() {
                applyLogical(new Delegates.Func2<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean invoke(Boolean left, Boolean right) {
                        return left || right;
                    }
                }, new Delegates.Func2<Integer, Integer, Integer>() {
                    @Override
                    public Integer invoke(Integer left, Integer right) {
                        return left | right;
                    }
                });
            }
        };
    }

    /**
     * For booleans, the result is true when exactly one operand is true; for integers, 12 ^ 10
     * gives 6.
     */
    public final Runnable bitwiseXor() {
        return new Runnable() {
            @Override
            public void run() {
                applyLogical(new Delegates.Func2<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean invoke(Boolean left, Boolean right) {
                        return left ^ right;
                    }
                }, new Delegates.Func2<Integer, Integer, Integer>() {
                    @Override
                    public Integer invoke(Integer left, Integer right) {
                        return left ^ right;
                    }
                });
            }
        };
    }

    /**
     * Unary operation that replaces the top value. ~5 gives -6 because Java ints are two's
     * complement.
     */
    public final Runnable bitwiseNot() {
        return new Runnable() {
            @Override
            public void run() {
                applyUnary(new Delegates.Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean invoke(Boolean arg) {
                        return !arg;
                    }
                }, new Delegates.Func1<Integer, Integer>() {
                    @Override
                    public Integer invoke(Integer arg) {
                        return ~arg;
                    }
                });
            }
        };
    }

    /**
     * Pushes a constant without popping anything, so the stack grows by one.
     */
    public final Runnable pushTrue() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(true);
            }
        };
    }

    public final Runnable pushFalse() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(false);
            }
        };
    }

    /**
     * The count is popped before the value, so the value must be pushed first and the count last.
     */
    public final Runnable shift() {
        return new Runnable() {
            @Override
            public void run() {
                int shift = getOperandStack().popInt();
                int value = getOperandStack().popInt();
                // A positive count shifts right, otherwise the value is shifted left by its magnitude
                if (shift > 0) {
                    // Arithmetic shift keeps the sign: -16 with count 2 gives -4, and 8 with count
                    // 2 gives 2. Java uses only the low five bits of an int shift count, so a
                    // count of 33 shifts by 1.
                    getOperandStack().push(value >> shift);
                } else {
                    // A count of zero lands here and shifts by nothing, leaving the value
                    // unchanged.
                    getOperandStack().push(value << MathHelper.abs(shift));
                }
            }
        };
    }

    /**
     * Only the top operand's type is checked. If it is a StringValue, both operands are popped
     * with popString. Otherwise, both are popped, cast to Number and widened to double, so a
     * non-Number operand makes the cast throw ClassCastException.
     */
    private void applyComparison(Delegates.Func2<Double, Double, Boolean> comparison, Delegates.Func2<String, String, Boolean>
            stringComparison) {
        if (getOperandStack().isTopOfType(StringValue.class)) {
            String right = getOperandStack().popString();
            String left = getOperandStack().popString();

            getOperandStack().push(stringComparison.invoke(left, right));
        } else {
            // The right operand is popped first because it was pushed last. For example, pushing 3
            // then 5 and running greaterThan evaluates 3 > 5 and pushes false.
            Double right = ((Number) getOperandStack().pop()).doubleValue();
            Double left = ((Number) getOperandStack().pop()).doubleValue();

            getOperandStack().push(comparison.invoke(left, right));
        }
    }

    // Both operands are popped with the accessor that matches the type of the top one
    private void applyEquality(Delegates.Func2<Object, Object, Boolean> comparison) {
        // Peeking leaves the stack untouched, so the accessor can be chosen before anything is
        // removed.
        Object rightObj = getOperandStack().peek();
        Object right;
        Object left;
        // StringValue and LiteralValue tops both take the string path, so the comparison receives
        // two values read through popString.
        if (TypeHelper.isInstance(rightObj, StringValue.class)
                || TypeHelper.isInstance(rightObj, LiteralValue.class)) {
            right = getOperandStack().popString();
            left = getOperandStack().popString();
        } else {
            // A null top skips the numeric test and takes the raw-pop branch.
            if (rightObj != null && TypeInfo.isNumeric(rightObj)) {
                right = getOperandStack().popNumber();
                left = getOperandStack().popNumber();
            } else {
                // Any other top, such as a Boolean, is compared as the popped objects without
                // conversion.
                right = getOperandStack().pop();
                left = getOperandStack().pop();
            }
        }

        getOperandStack().push(comparison.invoke(left, right));
    }

    /**
     * As in applyComparison, only the top operand picks the branch, and the lower operand is cast
     * to the same type. A Boolean paired with an Integer therefore throws ClassCastException.
     * Unlike the other helpers, this one is package-private rather than private.
     */
    final void applyLogical(Delegates.Func2<Boolean, Boolean, Boolean> booleanOperation,
                            Delegates.Func2<Integer, Integer, Integer> integerOperation) {
        if (getOperandStack().isTopOfType(Boolean.class)) {
            Boolean right = (Boolean) getOperandStack().pop();
            Boolean left = (Boolean) getOperandStack().pop();

            getOperandStack().push(booleanOperation.invoke(left, right));
        } else {
            Integer right = (Integer) getOperandStack().pop();
            Integer left = (Integer) getOperandStack().pop();

            getOperandStack().push(integerOperation.invoke(left, right));
        }
    }

    /**
     * Pops one operand and pushes one result, so the stack depth is unchanged. A top that is
     * neither Boolean nor Integer fails the cast in the else branch.
     */
    private void applyUnary(Delegates.Func1<Boolean, Boolean> booleanOperation,
                            Delegates.Func1<Integer, Integer> integerOperation) {
        if (getOperandStack().isTopOfType(Boolean.class)) {
            Boolean operand = (Boolean) getOperandStack().pop();

            getOperandStack().push(booleanOperation.invoke(operand));
        } else {
            Integer operand = (Integer) getOperandStack().pop();

            getOperandStack().push(integerOperation.invoke(operand));
        }
    }
}
