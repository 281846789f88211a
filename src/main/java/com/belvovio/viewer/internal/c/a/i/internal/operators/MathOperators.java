/*
 * Supplies arithmetic, rounding, trigonometric and logarithmic operators as Runnable factories
 * that act on the operand stack reached through OperatorBase.getStack(). Each factory wraps a
 * Func1 or Func2 in a new Runnable; when run, it pops its operands through applyUnary or
 * applyBinary and pushes the result back. Nothing touches the stack until run() is called, so the
 * context must already be set by then. Three further operators read or replace a RandomGenerator
 * held in the field named stack, together with the int it was built from.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operators;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.core.engine.drawing.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.engine.drawing.internal.resources2.RandomGenerator;

public class MathOperators extends OperatorBase {
    /**
     * Built by createStack from stackCapacity, replaced only by resetStack, and read by
     * pushStackSize through nextInt().
     */
    private RandomGenerator stack;
    /**
     * Initialized before the constructor body runs, so the constructor can build the generator
     * from it; the constructor and resetStack both keep it equal to the int the current generator
     * was built from.
     */
    private int stackCapacity = readDefaultCapacity();

    public MathOperators() {
        stack = createStack(stackCapacity);
    }

    public final Runnable add() {
        return new Runnable() {
            public void run() {
                // Operands are passed in push order, so pushing 3 then 4 pushes 7.0.
                applyBinary(new Functions.Func2<Double, Double, Double>() {
                    public Double invoke(Double a, Double b) {
                        return a + b;
                    }
                });
            }
        };
    }

    public final Runnable subtract() {
        return new Runnable() {
            public void run() {
                // a is the value pushed first, so pushing 7 then 2 leaves 5.0, not -5.0.
                applyBinary(new Functions.Func2<Double, Double, Double>() {
                    public Double invoke(Double a, Double b) {
                        return a - b;
                    }
                });
            }
        };
    }

    public final Runnable multiply() {
        return new Runnable() {
            public void run() {
                applyBinary(new Functions.Func2<Double, Double, Double>() {
                    public Double invoke(Double a, Double b) {
                        return a * b;
                    }
                });
            }
        };
    }

    public final Runnable divide() {
        return new Runnable() {
            public void run() {
                applyBinary(new Functions.Func2<Double, Double, Double>() {
                    public Double invoke(Double a, Double b) {
                        // Double division does not throw: 1/0 pushes Infinity and 0/0 pushes NaN.
                        return a / b;
                    }
                });
            }
        };
    }

    public final Runnable integerDivide() {
        return new Runnable() {
            public void run() {
                // The result type is Integer, so this operator pushes an Integer rather than a
                // Double.
                applyBinary(new Functions.Func2<Double, Double, Integer>() {
                    public Integer invoke(Double a, Double b) {
                        // The cast truncates toward zero, so 7/2 gives 3 and -7/2 gives -3. An
                        // infinite quotient becomes Integer.MAX_VALUE or Integer.MIN_VALUE, and
                        // NaN becomes 0.
                        return (int) (a / b);
                    }
                });
            }
        };
    }

    public final Runnable modulo() {
        return new Runnable() {
            public void run() {
                applyBinary(new Functions.Func2<Double, Double, Double>() {
                    public Double invoke(Double a, Double b) {
                        // Java's % on doubles takes the sign of the dividend: 7 % 3 is 1.0 and -7
                        // % 3 is -1.0.
                        return a % b;
                    }
                });
            }
        };
    }

    public final Runnable negate() {
        return new Runnable() {
            public void run() {
                applyUnary(new Functions.Func1<Double, Double>() {
                    public Double invoke(Double a) {
                        // Multiplying by -1.0 turns 0.0 into -0.0 and leaves NaN as NaN.
                        return a * -1.0;
                    }
                });
            }
        };
    }

    public final Runnable abs() {
        return new Runnable() {
            public void run() {
                applyUnary(new Functions.Func1<Double, Double>() {
                    public Double invoke(Double a) {
                        return Math.abs(a);
                    }
                });
            }
        };
    }

    public final Runnable ceiling() {
        return new Runnable() {
            public void run() {
                applyUnary(new Functions.Func1<Double, Double>() {
                    public Double invoke(Double a) {
                        return MathHelper.ceiling(a);
                    }
                });
            }
        };
    }

    public final Runnable floor() {
        return new Runnable() {
            public void run() {
                applyUnary(new Functions.Func1<Double, Double>() {
                    public Double invoke(Double a) {
                        return Math.floor(a);
                    }
                });
            }
        };
    }

    public final Runnable round() {
        return new Runnable() {
            public void run() {
                applyUnary(new Functions.Func1<Double, Double>() {
                    public Double invoke(Double a) {
                        return MathHelper.round(a);
                    }
                });
            }
        };
    }

    public final Runnable truncate() {
        return new Runnable() {
            public void run() {
                applyUnary(new Functions.Func1<Double, Double>() {
                    public Double invoke(Double a) {
                        return MathHelper.truncate(a);
                    }
                });
            }
        };
    }

    public final Runnable sqrt() {
        return new Runnable() {
            public void run() {
                applyUnary(new Functions.Func1<Double, Double>() {
                    public Double invoke(Double a) {
                        // A negative operand yields NaN rather than an exception.
                        return Math.sqrt(a);
                    }
                });
            }
        };
    }

    public final Runnable atan() {
        return new Runnable() {
            public void run() {
                // Binary despite the single-argument name: the value pushed first becomes the
                // first argument of MathHelper.atan2, and the former top of the stack becomes the
                // second.
                applyBinary(new Functions.Func2<Double, Double, Double>() {
                    public Double invoke(Double a, Double b) {
                        return MathHelper.atan2(a, b);
                    }
                });
            }
        };
    }

    public final Runnable cos() {
        return new Runnable() {
            public void run() {
                applyUnary(new Functions.Func1<Double, Double>() {
                    public Double invoke(Double a) {
                        return Math.cos(a);
                    }
                });
            }
        };
    }

    public final Runnable sin() {
        return new Runnable() {
            public void run() {
                applyUnary(new Functions.Func1<Double, Double>() {
                    public Double invoke(Double a) {
                        return Math.sin(a);
                    }
                });
            }
        };
    }

    public final Runnable pow() {
        return new Runnable() {
            public void run() {
                applyBinary(new Functions.Func2<Double, Double, Double>() {
                    public Double invoke(Double a, Double b) {
                        // The base is the value pushed first, so pushing 2 then 3 leaves 8.0.
                        return Math.pow(a, b);
                    }
                });
            }
        };
    }

    public final Runnable log() {
        return new Runnable() {
            public void run() {
                applyUnary(new Functions.Func1<Double, Double>() {
                    public Double invoke(Double a) {
                        // Natural logarithm: an operand of 0 pushes -Infinity and a negative
                        // operand pushes NaN.
                        return Math.log(a);
                    }
                });
            }
        };
    }

    public final Runnable log10() {
        return new Runnable() {
            public void run() {
                applyUnary(new Functions.Func1<Double, Double>() {
                    public Double invoke(Double a) {
                        // Passes 10.0 as the second argument of MathHelper.log.
                        return MathHelper.log(a, 10.0);
                    }
                });
            }
        };
    }

    public final Runnable pushStackSize() {
        return new Runnable() {
            public void run() {
                // Pushes the next int drawn from the generator, not a size of the operand stack;
                // each run advances the generator.
                getStack().push(stack.nextInt());
            }
        };
    }

    public final Runnable resetStack() {
        return new Runnable() {
            public void run() {
                // Assigning stackCapacity before rebuilding keeps it equal to the value the new
                // generator was built from. pushCapacity later pushes that same value back.
                stackCapacity = getStack().popInt();
                stack = createStack(stackCapacity);
            }
        };
    }

    public final Runnable pushCapacity() {
        return new Runnable() {
            public void run() {
                // Pushes the current capacity value and leaves the generator untouched.
                getStack().push(stackCapacity);
            }
        };
    }

    private static int readDefaultCapacity() {
        // Returns the millisecond component of the current time, so instances created at different
        // moments can start with different values.
        return DateTime.now().getMillisecond();
    }

    private static RandomGenerator createStack(int capacity) {
        // The only place a RandomGenerator is created; the constructor and resetStack both use it.
        return new RandomGenerator(capacity);
    }

    //region Arithmetic Operations

    private <T> void applyBinary(Functions.Func2<Double, Double, T> operation) {
        // Pop two operands from the operand stack,
        // push the result of calculation
        double x2 = getStack().popDouble();
        // The top of the stack is the right-hand operand, so it is popped first into x2. If this
        // second pop throws, the first value has already been removed.
        double x1 = getStack().popDouble();
        // The generic T lets integerDivide push an Integer through the same path that pushes
        // Double results.
        getStack().push(operation.invoke(x1, x2));
    }

    private void applyUnary(Functions.Func1<Double, Double> operation) {
        // Pop one operand from the stack,
        // push the result of calculation
        double x = getStack().popDouble();
        // One value is popped and one is pushed, so the stack depth is unchanged.
        getStack().push(operation.invoke(x));
    }
    //endregion
}
